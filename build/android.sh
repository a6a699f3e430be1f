#!/usr/bin/env bash
# Puts the Android libraries' classes on Maven's class paths and makes R with Debian's aapt.
#   target/aar/main/*.aar -> classes into target/classes, res into the aapt call
#   target/aar/test/*.aar -> classes into target/test-classes
# Writes target/generated-sources/r (the app's R and one R per library package), target/android/resources.ap_
# and the class-path file Robolectric reads to find them.
set -euo pipefail
target=$1
base=$(cd "$target/.." && pwd)
work=$target/aar-unpacked
stamp=$target/android/.done
if [ -f "$stamp" ] && [ "$stamp" -nt "$base/pom.xml" ] && [ -z "$(find "$base/src/main/res" "$base/src/main/AndroidManifest.xml" -newer "$stamp" 2>/dev/null)" ]; then
  exit 0
fi
rm -rf "$work" "$target/generated-sources/r" "$target/android"
mkdir -p "$work" "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/android"

unpack() { # $1 = aar, $2 = classes folder; prints the folder it unpacked to
  local dir=$work/$(basename "$1" .aar)
  mkdir -p "$dir"
  (cd "$dir" && unzip -q -o "$1")
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    # (exit 11: an excluded name was not in the jar)
    [ -f "$jar" ] && { (cd "$2" && unzip -qq -o "$jar" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class' >/dev/null 2>&1) || [ $? -eq 11 ]; }
  done
  echo "$dir"
}

packages=()
resdirs=()
for aar in "$target"/aar/main/*.aar; do
  dir=$(unpack "$(cd "$(dirname "$aar")" && pwd)/$(basename "$aar")" "$target/classes")
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && packages+=("$pkg")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt 1 can't read <id name=".."/> nor android:lStar (API 31): rewrite the copy
    find "$dir/res" -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#android:lStar="[^"]*"##g' -e 's#<attr name="android:lStar"\s*/>##g' {} +
    resdirs+=(-S "$dir/res")
  fi
done
for aar in "$target"/aar/test/*.aar; do
  [ -f "$aar" ] && unpack "$(cd "$(dirname "$aar")" && pwd)/$(basename "$aar")" "$target/test-classes" >/dev/null
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -v '^tv\.app1001\.android$' | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resdirs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/android/resources.ap_"

# androidx.core reads ColorStateListItem_android_lStar, which aapt 1 can't make: alias it
grep -rl 'int ColorStateListItem_lStar' "$target/generated-sources/r" | while read -r f; do
  sed -i -E 's#^(\s*)public static (final )?int ColorStateListItem_lStar\s*=\s*([0-9]+);#&\n\1public static \2int ColorStateListItem_android_lStar=\3;#' "$f"
done

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/android/resources.ap_
android_custom_package=tv.app1001.android
PROPS
touch "$stamp"
