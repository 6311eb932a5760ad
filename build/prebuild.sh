#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, run in generate-sources:
#  1. unpacks each AAR and puts its classes (classes.jar, libs/*.jar) into target/classes,
#  2. makes R (app and library packages) and the packaged resources with Debian's aapt,
#  3. builds the native stand-in libraries from stubs/native with gcc.
# Usage: prebuild.sh TARGET_DIR FRAMEWORK_RES_APK JAVA_HOME
set -euo pipefail
target=$1; framework=$2; javahome=$3
root=$(cd "$(dirname "$0")/.." && pwd)
classes=$target/classes
mkdir -p "$classes" "$target/generated-sources/r" "$target/native"

# 1. AAR classes (maven-dependency-plugin copied the AARs to target/aar-files)
for file in "$target"/aar-files/*.aar; do
  dir="$target/aars/$(basename "$file" .aar)"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -qo "$file" -d "$dir"
  fi
done
res_args=()
packages="com.belrazo.mepsdk:com.belrazo.common.framework:com.belrazo.core"
for aar in "$target"/aars/*/; do
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    [ -f "$jar" ] || continue
    stamp="$aar.$(basename "$jar").done"
    if [ ! -f "$stamp" ]; then
      unzip -qo "$jar" -x 'META-INF/*' -d "$classes"
      touch "$stamp"
    fi
  done
  if [ -d "$aar"res ] && [ -n "$(ls -A "$aar"res)" ]; then
    # aapt2 writes <id name="x"/> in values.xml; Debian's aapt reads only the <item type="id"> form
    # and takes no format on a framework attribute that a styleable names
    find "$aar"res -name '*.xml' -path '*values*' -exec sed -i -E -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    # aapt2 accepts a layout's reference to an id declared further down; aapt wants it declared (@+id)
    find "$aar"res -name '*.xml' -path '*layout*' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$aar"res)
    pkg=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$aar"AndroidManifest.xml | head -1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
  fi
done

# 2. R classes and packaged resources
# the app's assets over the libraries' (fonts of the date picker...)
mkdir -p "$target/assets"
for aar in "$target"/aars/*/; do
  [ -d "$aar"assets ] && cp -r "$aar"assets/. "$target/assets/"
done
[ -d "$root/src/main/assets" ] && cp -r "$root/src/main/assets/." "$target/assets/"
assets=(-A "$target/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" \
  -J "$target/generated-sources/r" \
  --extra-packages "$packages" \
  -F "$target/resources.ap_"

# 3. native stand-ins
if [ -d "$root/stubs/native" ]; then
  for src in "$root"/stubs/native/*.c; do
    [ -f "$src" ] || continue
    name=$(basename "$src" .c)
    gcc -shared -fPIC -O1 -I"$javahome/include" -I"$javahome/include/linux" \
      -o "$target/native/lib$name.so" "$src"
  done
fi

# 4. where Robolectric finds the packaged resources and the manifest
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<CONF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.minetec.enlighten
CONF
