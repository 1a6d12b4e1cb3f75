#!/usr/bin/env bash
# Unpacks the AARs, makes R (com.jumei.ui.R, the extra packages and each library's R) with Debian's aapt and packages
# the resources that Robolectric loads (target/resources.ap_, named in test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
# $1: the local Maven repository. Each <type>aar</type> dependency of pom.xml is unpacked there,
# its classes.jar into target/classes, so that javac and the tests see it.
repo=${1:-$HOME/.m2/repository}
tr -d '\n' < pom.xml | grep -o '<dependency><groupId>[^<]*</groupId><artifactId>[^<]*</artifactId><version>[^<]*</version><type>aar</type>' |
  sed 's#<[^>]*>#:#g; s#::*#:#g; s#^:##' | while IFS=: read -r g a v _; do
  d="$T/aar/$a"
  [ -f "$d/.done" ] && continue
  mkdir -p "$d" "$T/classes" && unzip -qo "$repo/${g//.//}/$a/$v/$a-$v.aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes" -x 'META-INF/*' 2>/dev/null || true
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes" -x 'META-INF/*' 2>/dev/null || true; done
  touch "$d/.done"
done
FW=/usr/share/android-framework-res/framework-res.apk
args=(-S src/main/res)
pkgs=com.teltezo.ui:com.sjmedia
for d in "$T"/aar/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
  [ -d "$d/res" ] && args+=(-S "$d/res")
done
[ -d src/main/assets ] && args+=(-A src/main/assets)
mkdir -p "$T/generated-sources/r" "$T/classes/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${args[@]}" \
  -I "$FW" -J "$T/generated-sources/r" --extra-packages "$pkgs" -F "$T/resources.ap_"
B=$(pwd)/$T
cat > "$T/classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$B/resources.ap_
android_custom_package=com.jumei.ui
P
