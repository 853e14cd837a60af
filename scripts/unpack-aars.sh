#!/usr/bin/env bash
# Maven puts no AAR on a class path: this unpacks the AARs that Maven copied to target/aar/main and
# target/aar/test (all of the tests' ones), putting their classes into target/classes or, for the
# AARs that only the tests use, target/test-classes. Then aapt links the app's and the AARs'
# resources, writing the AARs' R classes (the app's own R.java is committed) and
# target/resources.ap_, which Robolectric reads.
set -euo pipefail
t=target
res=()
pkgs=()
for scope in main test; do
  out=$t/classes
  [ "$scope" = test ] && out=$t/test-classes
  mkdir -p "$out"
  for aar in "$t/aar/$scope"/*.aar; do
    [ "$scope" = test ] && [ -f "$t/aar/main/$(basename "$aar")" ] && continue
    d=$t/aar/unpacked/$(basename "$aar" .aar)
    rm -rf "$d"
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    if [ -d "$d/res" ]; then
      # aapt v1 reads neither <id name="x"/> nor the API 31 attribute android:lStar.
      find "$d/res" -path '*/values*' -name '*.xml' \
        -exec sed -i -e 's|<id name=|<item type="id" name=|' -e '/<attr name="android:lStar"/d' {} +
      res+=(-S "$d/res")
    fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  done
done
pkgs=($(printf '%s\n' "${pkgs[@]}" | sort -u))
mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  --custom-package "${pkgs[0]}" --extra-packages "$(IFS=:; echo "${pkgs[*]:1}")" -F "$t/resources.ap_"
