#!/bin/bash
# Android resource + AAR step of the Maven build (run by exec-maven-plugin in generate-sources, after
# maven-dependency-plugin copied every AAR dependency to BUILDDIR/aar-files/; they are unzipped to BUILDDIR/aars/).
#  1. builds framework-stub.apk: public framework resources newer than API 29 (lStar, system_* colors, ...)
#     with their real ids (from android-all's android.R), so that AAR res written for API 31+ link against
#     Debian's API-29 framework-res.apk; AAR res also get aapt2-only syntax rewritten (tools/aapt1-compat.py)
#  2. unzips every AAR's classes.jar (+ libs/*.jar) into BUILDDIR/classes: Maven puts no AAR on a class path, and
#     target/classes is on the compile, test-compile and test-runtime class paths (kotlinc must then write its
#     classes elsewhere, see pom.xml)
#  3. aapt-links app res + all AAR res -> resources.ap_, the app's R.java and R.txt; tools/lib-r.py then writes
#     each library's R.java from its own R.txt (what library code reads at run time)
#     (assets of the app and the AARs go into resources.ap_ too: Robolectric reads them from there)
#  4. writes com/android/tools/test_config.properties for Robolectric's binary resources mode
# usage: android-res.sh BASEDIR BUILDDIR APP_PACKAGE EXTRA_PACKAGES ANDROID_ALL_JAR
set -euo pipefail
base=$1 build=$2 pkg=$3 extra=$4 android_all=$5
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$fw" ] || {
  echo "android-res.sh: needs Debian's aapt and android-framework-res: apt-get install -y aapt android-framework-res" >&2; exit 1; }
aars=$build/aars out=$build/android gen=$build/generated-sources/r classes=$build/classes
rm -rf "$gen" "$out" "$aars"; mkdir -p "$out" "$gen" "$aars" "$classes/META-INF/services"
rm -f "$classes"/META-INF/services/*
for f in "$build"/aar-files/*.aar; do unzip -qo "$f" -d "$aars/$(basename "$f" .aar)"; done
python3 "$base/tools/aapt1-compat.py" "$aars"/*/res

python3 "$base/tools/gen-framework-stub.py" "$android_all" "$fw" "$out/framework-stub"
aapt package -f -x -M "$out/framework-stub/AndroidManifest.xml" -S "$out/framework-stub/res" -F "$out/framework-stub.apk"

res=() pkgs=() assets=()
[ -d "$base/src/main/assets" ] && assets+=(-A "$base/src/main/assets")
for d in "$aars"/*/; do
  name=$(basename "$d")
  for j in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -qo "$j" -x 'META-INF/*' -d "$classes" 2>/dev/null || [ $? = 11 ]   # 11: nothing to exclude
    tmp=$(mktemp -d); unzip -qo "$j" 'META-INF/*.kotlin_module' 'META-INF/services/*' -d "$tmp" 2>/dev/null || true
    for m in "$tmp"/META-INF/*.kotlin_module; do [ -f "$m" ] && cp "$m" "$classes/META-INF/$name-$(basename "$m")"; done
    for s in "$tmp"/META-INF/services/*; do [ -f "$s" ] && cat "$s" >> "$classes/META-INF/services/$(basename "$s")"; done
    rm -rf "$tmp"
  done
  [ -d "$d"res ] && [ -n "$(ls -A "$d"res)" ] && res+=(-S "${d}res")
  [ -d "$d"assets ] && assets+=(-A "${d}assets")
  # an R class is needed for every library that has resources or refers to any (non-empty R.txt)
  if [ -s "$d"R.txt ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)
    [ -n "$p" ] && [ "$p" != "$pkg" ] && pkgs+=("$p=${d}R.txt")
  fi
done

# app res first: it overrides library res; --auto-add-overlay lets libraries add new resources
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" "${assets[@]}" \
  -I "$fw" -I "$out/framework-stub.apk" \
  -J "$gen" --output-text-symbols "$out" -F "$out/resources.ap_" 2> "$out/aapt.log" || {
  grep -v -e '^ResourceType W' -e 'Package not found for resource #0101' "$out/aapt.log" >&2; exit 1; }
# the stub shares package id 0x01 with framework-res: harmless 'ResourceType W' / 'Package not found' lines
grep -v -e '^ResourceType W' -e 'Package not found for resource #0101' "$out/aapt.log" >&2 || true
python3 "$base/tools/lib-r.py" "$out/R.txt" "$gen" "${pkgs[@]}"

mkdir -p "$build/test-classes/com/android/tools"
cat > "$build/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=$pkg
PROPS
echo "android-res.sh: $(( ${#res[@]} / 2 )) AAR res dirs linked; R for $pkg and ${#pkgs[@]} libraries" >&2
