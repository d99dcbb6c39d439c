#!/usr/bin/env bash
# Compiles src/main/res and every AAR's res with Debian's aapt into the R classes and a resources file,
# puts the AARs' classes on the classpath, and tells Robolectric where the resources are.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aars" "$T/aar-res" "$T/generated-sources/r"
mkdir -p "$T/aars" "$T/aar-res" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
args=() packages=()
for f in "$T"/aar-files/*.aar; do
  unzip -qo "$f" -d "$T/aars/$(basename "$f" .aar)"
done
for aar in "$T"/aars/*/; do
  name=$(basename "$aar")
  if [ -d "$aar/res" ]; then
    cp -r "$aar/res" "$T/aar-res/$name"
    # aapt 1 reads none of these newer spellings.
    find "$T/aar-res/$name" -name '*.xml' -exec sed -i -E \
      -e 's|<id name="([^"]*)"\s*/>|<item type="id" name="\1"/>|g' \
      -e 's|<attr format="[^"]*" name="(android:[^"]*)"|<attr name="\1"|g' \
      -e 's|"@id/|"@+id/|g' {} +
    args+=(-S "$T/aar-res/$name")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
  for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"
  done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -I "$FW" -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$extra"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.ixvolix.chatunseen
PROPS
