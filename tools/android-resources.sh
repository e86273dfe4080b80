#!/usr/bin/env bash
# Compiles src/main/res with Debian's aapt2, giving every resource the id that the given R.java names,
# and writes the test config through which Robolectric finds the resources. Usage: android-resources.sh BUILD_DIR
set -eu
cd "$(dirname "$0")/.."
out="$1/android"
mkdir -p "$out/gen" "$out/config/com/android/tools" "$out/monitor"
awk '/static final class/ { for (i = 1; i <= NF; i++) if ($i == "class") type = $(i + 1) }
     /static final int [A-Za-z_0-9]+ = 0x/ && type != "styleable" {
       gsub(/;/, ""); print "com.talnerel.finance:" type "/" $5 " = " $7 }' \
  src/main/java/com/talnerel/finance/R.java > "$out/ids.txt"
rm -f "$out/res.zip"
aapt2 compile --dir src/main/res -o "$out/res.zip"
aapt2 link "$out/res.zip" -I /usr/share/android-framework-res/framework-res.apk \
  --manifest src/main/AndroidManifest.xml --stable-ids "$out/ids.txt" \
  -o "$out/resources.ap_" --java "$out/gen"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$(cd "$out" && pwd)/resources.ap_" \
  "$(pwd)/src/main/AndroidManifest.xml" > "$out/config/com/android/tools/test_config.properties"
[ -f "$out/monitor/classes.jar" ] || (cd "$out/monitor" && unzip -qo ../monitor.aar classes.jar)
