#!/usr/bin/env bash
# Compiles src/main/res and every AAR's res with Debian's aapt2 into the R classes and a resources file,
# puts the AARs' classes on the classpath, and tells Robolectric where the resources are.
# aapt2, not aapt 1: the code's pinned ids put anim at type 01, which aapt 1 keeps for attr.
set -euo pipefail
cd "$(dirname "$0")"
T=${1:-target}
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T"
exec 9>"$T/.aapt.lock"
flock 9
rm -rf "$T/aars" "$T/flat" "$T/generated-sources/r"
mkdir -p "$T/aars" "$T/flat" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
libs=() packages=()
for f in "$T"/aar-files/*.aar; do
  aar="$T/aars/$(basename "$f" .aar)"
  unzip -qo "$f" -d "$aar"
  if [ -n "$(ls -A "$aar/res" 2>/dev/null)" ]; then
    aapt2 compile --dir "$aar/res" -o "$T/flat/$(basename "$aar").zip"
    libs+=(-R "$T/flat/$(basename "$aar").zip")
  fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"
  done
done
aapt2 compile --dir src/main/res -o "$T/flat/app.zip"
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -I "$FW" --manifest src/main/AndroidManifest.xml -o "$T/resources.ap_" --java "$T/generated-sources/r" \
  --extra-packages "$extra" --auto-add-overlay "${libs[@]}" -R "$T/flat/app.zip"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$T" && pwd)/resources.ap_
android_custom_package=com.ixvolix.chatunseen
PROPS
