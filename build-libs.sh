#!/usr/bin/env bash
# Unpacks the AAR libraries fetched into target/aar: classes go to target/classes, resources are compiled with
# aapt together with the app's, and Robolectric is told where the compiled resources are. The classes of the AARs in
# target/test-aar (the tests' own) go to target/test-classes.
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p target/classes; S=(); pk=()
for a in target/aar/*.aar; do
  n=$(basename "$a" .aar); d=target/aar/$n; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  # aapt 1 does not know the <id name="..."/> form that newer libraries use in their values.
  [ -d "$d/res" ] && find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' {} +
  [ -f "$d/classes.jar" ] && (cd target/classes && unzip -qo "../../$d/classes.jar")
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then S+=(-S "$d/res"); pk+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
rm -rf target/classes/META-INF; mkdir -p target/generated-sources/r target/test-classes/com/android/tools
for a in target/test-aar/*.aar; do (cd target/test-classes && unzip -qo "../../$a" classes.jar && unzip -qo classes.jar && rm -rf classes.jar META-INF); done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
  "${assets[@]}" --extra-packages "$(IFS=:; echo "${pk[*]}")" -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/target/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > target/test-classes/com/android/tools/test_config.properties
[ -d src/main/assets ] && printf 'android_merged_assets=%s\n' "$PWD/src/main/assets" >> target/test-classes/com/android/tools/test_config.properties
exit 0
