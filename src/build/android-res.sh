#!/usr/bin/env bash
# Android build steps that Maven has no plugin for. Run by exec-maven-plugin in generate-sources,
# after maven-dependency-plugin (copy-dependencies, includeTypes=aar) has copied every AAR
# dependency, transitively and of every scope, to target/aars/. It
#   0. unzips each AAR to target/aar/<groupId.artifactId-version>/;
#   1. unzips each AAR's classes.jar (+ libs/*.jar) into target/classes, where javac, kotlinc and
#      surefire see them (kotlinc writes its own classes elsewhere: see the pom);
#   2. runs Debian's aapt2 (or aapt, ANDROID_AAPT=aapt) over every AAR's res/ + src/main/res to
#      generate R.java for the app package, for the extra packages given and for every AAR
#      package that has resources, and the binary resources target/resources.ap_ that Robolectric
#      loads (test_config.properties: android_resource_apk).
# usage: android-res.sh <basedir> <build dir> <extra R packages, colon-separated>
set -euo pipefail
base=$1 out=$2 extra=${3:-}
aars=$out/aar
gen=$out/generated-sources/r
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
aapt_tool=${ANDROID_AAPT:-aapt2}

for tool in "$aapt_tool" unzip; do
  command -v "$tool" >/dev/null || { echo "android-res.sh: no $tool: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$framework" ] || { echo "android-res.sh: no $framework: apt-get install android-framework-res" >&2; exit 1; }

# java.io.tmpdir of the tests (surefire argLine): Robolectric unpacks ~190 MB of fonts there
mkdir -p "$out/tmp"

# 0. unzip the AARs; 1. their classes into target/classes
rm -rf "$aars" && mkdir -p "$aars" "$out/classes"
for f in "$out"/aars/*.aar; do
  [ -f "$f" ] || continue
  d=$aars/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -qo "$j" -d "$out/classes" || [ $? -eq 1 ]   # 1 = warning only (an empty classes.jar)
  done
done

# 2. resources
res_dirs=() asset_args=() pkgs=()
[ -d "$base/src/main/assets" ] && asset_args+=(-A "$base/src/main/assets")
for d in "$aars"/*/; do
  # the support library is here for Chuck's classes alone: its resources are androidx appcompat's
  # under the same names, with layouts that name android.support classes, so androidx's stay
  if [ -d "${d}res" ] && [ -n "$(ls -A "${d}res")" ] && [[ $d != */com.android.support.* ]]; then res_dirs+=("${d}res"); fi
  if [ -d "${d}assets" ]; then asset_args+=(-A "${d}assets"); fi
  if [ -s "${d}R.txt" ]; then   # the AAR's code reads <its package>.R at run time
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
all_pkgs=$(printf '%s\n' ${extra//:/ } "${pkgs[@]}" | sort -u | paste -sd:)
rm -rf "$gen" && mkdir -p "$gen"

if [ "$aapt_tool" = aapt2 ]; then
  # overlays: a later -R wins, so the AARs first (alphabetical) and the app's res last
  flat=$out/aapt2 && rm -rf "$flat" && mkdir -p "$flat"
  overlays=() i=0
  for r in "${res_dirs[@]}"; do
    i=$((i+1)); z=$flat/$(printf %03d $i)-$(basename "$(dirname "$r")").zip
    aapt2 compile --no-crunch --dir "$r" -o "$z"
    overlays+=(-R "$z")
  done
  # the stand-ins' own resources (stubs/res), if any, under the app's
  if [ -d "$base/stubs/res" ]; then
    aapt2 compile --dir "$base/stubs/res" -o "$flat/stubs.zip"
    overlays+=(-R "$flat/stubs.zip")
  fi
  aapt2 compile --dir "$base/src/main/res" -o "$flat/app.zip"
  aapt2 link -o "$out/resources.ap_" \
    -I "$framework" \
    --manifest "$base/src/main/AndroidManifest.xml" \
    "${overlays[@]}" -R "$flat/app.zip" --auto-add-overlay \
    "${asset_args[@]}" \
    --java "$gen" --extra-packages "$all_pkgs"
else
  # aapt (v1): the first -S wins, so the app goes first. AARs built by aapt2 need three fix-ups.
  fixed=$out/aapt1-res && rm -rf "$fixed" && mkdir -p "$fixed"
  s_args=(-S "$base/src/main/res") i=0
  for r in "${res_dirs[@]}"; do
    i=$((i+1)); c=$fixed/$(printf %03d $i)-$(basename "$(dirname "$r")")
    cp -r "$r" "$c"
    # <id name="x"/> -> <item type="id" name="x"/>; no format= on android: attrs in styleables
    find "$c" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    # aapt2 accepts @id/x before any @+id/x
    find "$c" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    s_args+=(-S "$c")
  done
  aapt package -f -m --auto-add-overlay --no-crunch \
    -M "$base/src/main/AndroidManifest.xml" \
    -I "$framework" \
    "${s_args[@]}" "${asset_args[@]}" \
    -J "$gen" --extra-packages "$all_pkgs" \
    -F "$out/resources.ap_"
fi
echo "android-res.sh: $aapt_tool: R.java for $(find "$gen" -name R.java | wc -l) packages," \
  "$(( ${#res_dirs[@]} + 1 )) res dirs, -I $(basename "$framework") -> $out/resources.ap_"
