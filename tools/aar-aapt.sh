#!/usr/bin/env bash
# Called by Maven (generate-sources). Args: <project basedir> <project build dir> <app package>
# 1) unzips every AAR that dependency:copy-dependencies put in target/aar/
# 2) merges each AAR's classes.jar + libs/*.jar into target/classes (so javac and surefire see them)
# 3) runs aapt2 over app res + all AAR res -> target/resources.ap_ and R.java for the app and
#    every library package (--extra-packages), so library code finds e.g. androidx.appcompat.R$styleable
# 4) writes com/android/tools/test_config.properties for Robolectric (binary resources mode)
set -euo pipefail
B=$1; T=$2; PKG=$3
AAPT=${AAPT:-aapt}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
if ! command -v "$AAPT" >/dev/null || [ ! -f "$FW" ] || ! command -v unzip >/dev/null; then
  echo "ERROR: needs 'apt-get install -y aapt android-framework-res unzip'" >&2; exit 1
fi
X="$T/aar-x"; GEN="$T/generated-sources/aapt"
rm -rf "$X" "$GEN" "$T/src-included"; mkdir -p "$X" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"
res=(); pkgs=()
shopt -s nullglob
for a in "$T"/aar/*.aar; do
  d="$X/$(basename "$a" .aar)"
  unzip -q -o "$a" -d "$d" -x 'jni/*' 2>/dev/null || true   # (exit 11 = nothing matched -x)
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    unzip -q -o "$j" -d "$T/classes" -x 'META-INF/MANIFEST.MF' 'module-info.class' 2>/dev/null || true
  done
  # AAPT2-only syntax in AAR res -> aapt v1 syntax:
  #  <id name="x"/> -> <item type="id" name="x"/>;  format= on android: attrs in declare-styleable is dropped
  [ -d "$d/res" ] && find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
    -e 's/<id name=/<item type="id" name=/g' \
    -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
    -e 's/<attr name="\(android:[^"]*\)" format="[^"]*"/<attr name="\1"/g' {} +
  #  forward references "@id/x" in AAR layouts (material 1.3: "No resource found ... @id/...") -> "@+id/x"
  [ -d "$d/res" ] && find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  [ -n "$p" ] && pkgs+=("$p")
done
if [ "$(basename "$AAPT")" = aapt2 ]; then   # optional: same Debian package, honours any type ids
  F="$T/aapt2-flat"; rm -rf "$F"; mkdir -p "$F"
  "$AAPT" compile --dir "$B/src/main/res" -o "$F/app.zip"
  ov=(); for r in "${res[@]}"; do [ "$r" = -S ] && continue
    n="$F/$(basename "$(dirname "$r")").zip"; "$AAPT" compile --dir "$r" -o "$n"; ov+=(-R "$n"); done
  assets=(); [ -d "$B/src/main/assets" ] && assets=(-A "$B/src/main/assets")
  "$AAPT" link -I "$FW" --manifest "$B/src/main/AndroidManifest.xml" --auto-add-overlay "${assets[@]}" \
    "${ov[@]}" -R "$F/app.zip" --java "$GEN" -o "$T/resources.ap_"
else
"$AAPT" package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" -I "$FW" \
  -S "$B/src/main/res" "${res[@]}" \
  -J "$GEN" -F "$T/resources.ap_"
fi
# Library code needs <libpkg>.R$<type>. Instead of aapt --extra-packages (one full R copy per package:
# ~1.7 MB of source each, 40 packages = 70 MB, +10 s javac) make each library R$<type> a tiny
# subclass of the app's R$<type>: static field look-up (javac and JVM) follows superclasses.
APPR="$GEN/${PKG//.//}/R.java"
sed -i 's/public static final class /public static class /' "$APPR"
types=$(sed -n 's/^ *public static class \([a-z_]*\) {.*/\1/p' "$APPR")
for p in $(printf '%s\n' "${pkgs[@]}" | sort -u); do
  [ "$p" = "$PKG" ] && continue
  mkdir -p "$GEN/${p//.//}"
  { echo "package $p;"; echo "public final class R {"
    for t in $types; do echo "  public static class $t extends $PKG.R.$t {}"; done
    echo "}"; } > "$GEN/${p//.//}/R.java"
done
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_custom_package=$PKG
PROPS
rm -rf "$T/aar"   # copy-dependencies refills it next build; avoids stale AARs after a version change
