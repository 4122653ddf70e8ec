#!/bin/bash
# Usage: android-prep.sh <project dir> <target dir>. Runs after the AARs were copied to $T/aar/<scope>/*.aar:
# merges their classes into the class dirs and compiles the resources with aapt.
set -euo pipefail
B=$1; T=$2
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
resargs=(); pkgs=()
for aar in "$T"/aar/*/*.aar; do
  scope=$(basename "$(dirname "$aar")"); d="${aar%.aar}"
  if [ ! -d "$d" ]; then
    unzip -qo "$aar" 'classes.jar' 'libs/*' 'res/*' AndroidManifest.xml R.txt -d "$d" 2>/dev/null || true
    # aapt2-only shorthand that Debian's aapt (v1) rejects
    [ -d "$d/res" ] && find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; /<attr name="android:lStar"\s*\/>/d; s#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g; s#<dimen name="([^"]*)">[0-9.]+%</dimen>#<dimen name="\1">0dp</dimen>#' {} +
    # Debian's framework-res is API 29: drop the AARs' resources for API 30 and above; aapt2 allows forward @id
    [ -d "$d/res" ] && find "$d/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\)' -exec rm -rf {} +
    [ -d "$d/res" ] && find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    # aapt2 macros: put each macro's value where it is named, then drop the definitions
    [ -d "$d/res" ] && grep -qs '<macro ' "$d"/res/values/*.xml && python3 - "$d/res" <<'PY'
import pathlib, re, sys
files = list(pathlib.Path(sys.argv[1]).rglob('*.xml'))
macro = re.compile(r'\s*<macro name="([^"]+)">([^<]*)</macro>')
values = {m[0]: m[1] for f in files for m in macro.findall(f.read_text())}
for f in files:
    t = f.read_text(); n = re.sub(r'@macro/([A-Za-z0-9_]+)', lambda m: values[m[1]], macro.sub('', t))
    if n != t: f.write_text(n)
PY
  fi
  # AAR classes: test-scoped -> target/test-classes, everything else -> target/classes
  dest="$T/classes"; [ "$scope" = test ] && dest="$T/test-classes"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && { unzip -qo "$j" -x META-INF/MANIFEST.MF -d "$dest" 2>/dev/null || [ $? = 11 ]; }; done
  [ -d "$d/res" ] && resargs+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ -s "$d/R.txt" ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${resargs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  ${extra:+--extra-packages "$extra"} \
  -J "$T/generated-sources/r" -F "$T/resources.apk"
# android:lStar was dropped above (API 29 has none): AndroidX code still reads its styleable index
find "$T/generated-sources/r" -name R.java -exec sed -i -E 's/^(\s*)public static final int ColorStateListItem_lStar = ([0-9]+);/&\n\1public static final int ColorStateListItem_android_lStar = \2;/' {} +
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.apk
android_merged_assets=$B/src/main/assets
android_custom_package=eu.kanade.tachiyomi
P
