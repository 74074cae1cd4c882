#!/usr/bin/env bash
# Android build steps that Maven lacks, run by exec-maven-plugin in generate-sources:
# puts the classes of the AARs that Maven resolved on the class paths, and compiles the app's
# resources over theirs with Debian's aapt into R classes and a resource package for Robolectric.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# The AAR lists (build-classpath writes them without a final newline); test-only AARs go to
# test-classes. A changed list wipes what earlier lists unpacked.
list() { tr ':' '\n' < "$1"; echo; }
main=$(list $T/aars.txt | sort -u)
test=$(comm -13 <(echo "$main") <(list $T/aars-test.txt | sort -u))
stamp="$main$test"
if [ "$(cat $T/aars.stamp 2>/dev/null)" != "$stamp" ]; then
  rm -rf $T/aars $T/classes $T/test-classes
  mkdir -p $T/aars $T/classes $T/test-classes
  unpack() { # aar, classes folder
    local d=$T/aars/$(basename "$1" .aar)
    unzip -q -o "$1" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$2"
    done
    rm -rf "$d"/res/*-v3[1-9]* "$d"/res/*-v[4-9][0-9]* 2>/dev/null || true
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*/*.xml' -print0 | xargs -0 -r perl -pi -e '
        s/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
        s/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="$1"/g;
        s/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="$1"/g;
        s/<dimen name="([^"]*)">([0-9.]+%)<\/dimen>/<item name="$1" type="dimen" format="fraction">$2<\/item>/g'
      find "$d/res" -path '*/layout*/*.xml' -print0 | xargs -0 -r perl -pi -e 's/"\@id\//"\@+id\//g'
    fi
  }
  for a in $main; do [ -n "$a" ] && unpack "$a" $T/classes; done
  for a in $test; do [ -n "$a" ] && unpack "$a" $T/test-classes; done
  echo "$stamp" > $T/aars.stamp
fi

# R classes for the app's packages and every library with resources; library resources after
# the app's, so the app's win.
pkgs=com.evtaren.app.trafficcam:com.evtaren.app.map:com.evtaren.app.commons
res=()
for d in $(echo "$main" | xargs -r -n1 basename | sed 's/\.aar$//'); do
  d=$T/aars/$d
  if [ -d "$d/res" ] || [ -s "$d/R.txt" ]; then
    pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -d "$d/res" ] && res+=(-S "$d/res")
  fi
done
pkgs=$(echo "$pkgs" | tr ':' '\n' | sort -u | paste -sd:)
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK \
  -S src/main/res "${res[@]}" -A src/main/assets -J $T/generated-sources/r \
  --extra-packages "$pkgs" -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.evtaren.app.trafficcam.sg
PROPS
