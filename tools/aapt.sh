#!/usr/bin/env bash
# Run by the build: unpacks the AARs that Maven copied, puts their classes on the class path
# (androidx.test's, which Robolectric brings, on the tests' only), then runs Debian's aapt over
# the app's resources and theirs. Writes R.java for the app and every library package with
# resources, the resources apk, and the test_config.properties through which Robolectric finds them.
# Usage: aapt.sh AARS_DIR TARGET_DIR SOURCES_DIR
set -euo pipefail
aars=$1 target=$2 sources=$3
res=() packages=()
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  case $(basename "$aar") in monitor-*) classes=$target/test-classes ;; *) classes=$target/classes ;; esac
  mkdir -p "$classes"
  [ -f "$dir/classes.jar" ] && (cd "$classes" && jar xf "$dir/classes.jar")
  [ -d "$dir/res" ] || continue
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  packages+=("$package")
  # AndroidX's resources repeat the support library's with other formats: its R gets theirs.
  case $package in androidx.*) ;; *) res+=(-S "$dir/res") ;; esac
done
mkdir -p "$sources" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --min-sdk-version 14 \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$sources" -F "$target/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.solsalor.android.thermometertrial
PROPS
