#!/bin/bash
# Run by Maven (generate-sources): puts the AARs' classes on the class paths, builds the apklibs'
# sources, runs Debian's aapt for the R classes and the resource apk, and writes Robolectric's test config.
set -euo pipefail
FRAMEWORK_RES="$1"
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/generated-sources/apklib $T/aar
res_dirs=(); packages=(com.garravio.base com.dalmezo.util com.valrelix.note)

unpack() {  # $1 = aar, $2 = class output
  local name; name=$(echo "${1#$T/aars/}" | tr '/' '_'); local d=$T/aar/$name
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$1" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$2"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$2"; done
    touch "$d/.done"
  fi
  local pkg; pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | sed 's/package="//;s/"//')
  [ -n "$pkg" ] && [ "$pkg" != "com.kw.ddys" ] && packages+=("$pkg")
  # androidx.core's res clash with support-compat's: its R package only
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && [ "$pkg" != "androidx.core" ]; then res_dirs+=(-S "$d/res"); fi
}
while IFS= read -r a; do unpack "$a" $T/classes; done < <(find $T/aars/main -name '*.aar' | sort)
while IFS= read -r a; do unpack "$a" $T/test-classes; done < <(find $T/aars/test -name '*.aar' 2>/dev/null | sort)
# Bugly's classes say Java 7 but carry no stack map frames (they were made for Android's dx): marked
# Java 6, they are verified by type inference instead of being refused.
find $T/classes/com/tencent/bugly -name '*.class' | while IFS= read -r f; do
  if [ "$(od -An -tx1 -j7 -N1 "$f" | tr -d ' ')" = 33 ]; then printf '\x32' | dd of="$f" bs=1 seek=7 conv=notrunc status=none; fi
done

while IFS= read -r a; do
  name=$(basename "$a" .apklib); d=$T/apklib-x/$name
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$a" -d "$d"
    cp -r "$d/src/." $T/generated-sources/apklib/
    # a private method of this name clashes with a hidden one of android-all's LinearLayout
    f=$T/generated-sources/apklib/com/viewpagerindicator/IcsLinearLayout.java
    [ -f "$f" ] && sed -i 's/hasDividerBeforeChildAt/hasIcsDividerBeforeChildAt/g' "$f"
    touch "$d/.done"
  fi
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | sed 's/package="//;s/"//')
  packages+=("$pkg"); res_dirs+=(-S "$d/res")
done < <(find $T/apklibs -name '*.apklib' | sort)

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK_RES" \
  -S src/main/res "${res_dirs[@]}" --extra-packages "$extra" \
  -J $T/generated-sources/r -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.kw.ddys
PROPS
