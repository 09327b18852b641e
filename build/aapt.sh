# Makes R for the app and for each AAR, packs the resources Robolectric reads and builds the
# stand-in native library (stubs/native) that SplashActivity loads.
set -e
cd "$(dirname "$0")/.."
T=target; mkdir -p $T/generated-sources/r $T/native $T/test-classes/com/android/tools
for f in $T/aar-files/*.aar; do n=$(basename $f .aar); mkdir -p $T/aar/$n; unzip -qo $f -d $T/aar/$n; done
res=""; pk=""
for d in $T/aar/*/; do
  [ -d "$d/res" ] && res="$res -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); [ -n "$p" ] && pk="$pk:$p"
done
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pk#:}" -F $T/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=cn.solvafen.assistant\n' \
  "$PWD/$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $T/test-classes/com/android/tools/test_config.properties
gcc -shared -fPIC -o $T/native/libBaiduSpeechSDK.so stubs/native/BaiduSpeechSDK.c
