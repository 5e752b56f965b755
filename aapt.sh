#!/usr/bin/env bash
# Unpacks each androidx AAR that Maven copied into target/aars: its classes into target/classes
# (test-scope ones into target/test-classes), its res/ for Debian's aapt, which then makes R for
# the app and for each library package, and the resource table that Robolectric reads.
set -e
cd "$(dirname "$0")"
res=() packages=()
for aar in target/aars/*/*.aar; do
  dir=target/aar/$(basename "$aar" .aar)
  classes=target/classes
  [ "$(basename "$(dirname "$aar")")" = test ] && classes=target/test-classes
  rm -rf "$dir" && mkdir -p "$dir" "$classes"
  (cd "$dir" && jar xf "$OLDPWD/$aar")
  [ -f "$dir/classes.jar" ] && (cd "$classes" && jar xf "$OLDPWD/$dir/classes.jar")
  if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
    # aapt 1 takes ids only as <item type="id" .../>
    find "$dir/res" -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)" */>|<item type="id" name="\1"/>|g' {} +
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F target/resources.ap_
