/*
 * Concrete incident adapter that draws group rows with a name and an up or down arrow, and child
 * rows with the incident message rendered from HTML. Both getGroupView and getChildView inflate
 * only when no recycled view is given, and keep their widgets in a holder tag. Tapping a child's
 * message passes the incident to clickConsumer. Links inside the message are rewritten into spans
 * that open their URL through AppHelper.gotoWebsite. Both callbacks check for the nulls that
 * destroy leaves behind.
 */
package com.evtaren.app.trafficcam.incident;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.CompatHelper;
import com.evtaren.app.commons.functional.Consumer;
import com.evtaren.app.trafficcam.R;

import java.util.ArrayList;

public final class TrafficIncidentsAdapter extends BaseTrafficIncidentsAdapter {
    public TrafficIncidentsAdapter(Context context, ArrayList<TrafficIncidentGroup> groups, Consumer<TrafficIncident> clickConsumer) {
        super(context, groups, clickConsumer);
    }

    public static class IncidentChildViewHolder {
        public TextView messageView;
    }

    public static class IncidentGroupViewHolder {
        public ImageView indicatorView;
        public TextView nameView;
    }


    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View view, ViewGroup viewGroup) {

        if (view == null) {
            view = inflater.inflate(childViewInt(), viewGroup, false);

            IncidentChildViewHolder holder = new IncidentChildViewHolder();
            holder.messageView = view.findViewById(R.id.message);

            view.setTag(holder);
        }

        IncidentChildViewHolder holder = (IncidentChildViewHolder) view.getTag();

        final TrafficIncident incident = getChild(groupPosition, childPosition);
        if (incident != null) {
            setTextViewHTML(holder.messageView, incident.getMessage());
            // The listener is set on every bind, so a recycled row reports the incident it now
            // shows rather than the one it was created for.
            holder.messageView.setOnClickListener(v -> {
                if (clickConsumer != null) {
                    clickConsumer.accept(incident);
                }
            });
        }

        return view;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View view, ViewGroup viewGroup) {

        if (view == null) {

            view = inflater.inflate(groupViewInt(), viewGroup, false);

            IncidentGroupViewHolder holder = new IncidentGroupViewHolder();
            holder.indicatorView = AppHelper.findById(view, R.id.group_indicator);
            holder.nameView = AppHelper.findById(view, R.id.incident_group_name);

            view.setTag(holder);
        }

        IncidentGroupViewHolder holder = (IncidentGroupViewHolder) view.getTag();

        TrafficIncidentGroup group = getGroup(groupPosition);
        if (group != null) {
            holder.nameView.setText(group.name);
        }

        // Each branch sets a new image and then tints the drawable it just installed with the
        // accent colour. The up arrow means the group is expanded.
        if (isExpanded) {
            holder.indicatorView.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
            CompatHelper.setTintResource(
                    context, holder.indicatorView.getDrawable(), R.color.accent);
        } else {
            holder.indicatorView.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
            CompatHelper.setTintResource(
                    context, holder.indicatorView.getDrawable(), R.color.accent);
        }

        return view;
    }

    @Override
    public int groupViewInt() {
        return R.layout.traffic_incidents_list_group;
    }

    @Override
    public int childViewInt() {
        return R.layout.traffic_incidents_list_child;
    }

    /**
     * Start, end and flags are read before the URLSpan is removed, because a removed span no
     * longer has a position in the builder. The new span takes exactly the same range and flags.
     */
    public void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);

        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // As for the row click, nothing opens once the adapter is destroyed.
                if (context != null) {
                    AppHelper.gotoWebsite(context, span.getURL());
                }
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    /**
     * Html.fromHtml turns the message into styled text with a URLSpan for each link, and each
     * URLSpan is swapped for a ClickableSpan. LinkMovementMethod is needed so that taps on those
     * spans reach onClick. Example: a message with two anchors yields two URLSpans, and both are
     * replaced before setText.
     */
    public void setTextViewHTML(TextView text, String html) {
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }

        text.setText(strBuilder);
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
