#!/bin/sh
# aapt-res.sh BASEDIR BUILDDIR : src/main/res + AndroidManifest.xml -> BUILDDIR/resources.ap_ with R.java's ids,
# and BUILDDIR/test-classes/com/android/tools/test_config.properties pointing Robolectric at it.
set -e; B=$1; T=$2; FW=/usr/share/android-framework-res/framework-res.apk
R=$B/src/main/java/com/syvelor/R.java; M=$T/res-merged; G=$B/tools/gen-public.sh
command -v aapt >/dev/null && [ -f $FW ] || { echo "need: apt-get install -y aapt android-framework-res" >&2; exit 1; }
rm -rf "$M"; mkdir -p "$M/values" "$T/test-classes/com/android/tools"; cp -R "$B/src/main/res/." "$M/"
sh "$G" "$R" "$M" > "$T/public.xml"; mv "$T/public.xml" "$M/values/public.xml"
# aapt checks public ids before it reads layouts' @+id: declare pinned ids in values (unless res already does)
grep -hoE '<item (name="[^"]+" type="id"|type="id" name="[^"]+")' "$M"/values*/*.xml | sed -E 's/.*name="([^"]+)".*/\1/' > "$T/ids.txt" || true
{ echo '<resources>'; sed -nE 's/.*type="id" name="([^"]+)".*/\1/p' "$M/values/public.xml" \
  | awk -v D="$T/ids.txt" 'BEGIN { while ((getline l < D) > 0) d[l] } !($0 in d) { print "  <item type=\"id\" name=\"" $0 "\"/>" }'
  echo '</resources>'; } > "$M/values/public_ids.xml"
A=; [ -d "$B/src/main/assets" ] && A="-A $B/src/main/assets"
# no -J: aapt writes no R.java; the hand-kept R.java is the one compiled
aapt package -f --no-crunch -M "$B/src/main/AndroidManifest.xml" -S "$M" $A -I $FW -F "$T/resources.ap_"
# check: every resource aapt made that R.java names must carry R.java's id
ALL=1 sh "$G" "$R" "$M" | sed -nE 's/.*type="([^"]+)" name="([^"]+)" id="([^"]+)".*/\1 \2 \3/p' > "$T/rjava-ids.txt"
aapt dump resources "$T/resources.ap_" | sed -nE 's/^ *spec resource (0x[0-9a-f]+) [^:]+:([a-z]+)\/([^:]+):.*/\2 \3 \1/p' \
  | awk '{ k = $1 " " $2; gsub(/\./, "_", k) } NR == FNR { id[k] = $3; next } { n++ }
    !(k in id) { print "aapt: not in R.java, got " $3 ": " $1 "/" $2; next }
    id[k] != $3 { print "aapt: id mismatch " $1 "/" $2 ": " $3 " but R.java " id[k]; bad++ }
    END { print "aapt: " n " resources in resources.ap_, " bad + 0 " ids differ from R.java"; exit bad > 0 }' "$T/rjava-ids.txt" -
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$B/src/main/AndroidManifest.xml" "$T/resources.ap_" \
  > "$T/test-classes/com/android/tools/test_config.properties"
