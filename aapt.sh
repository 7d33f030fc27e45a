#!/bin/bash
# Run by the build in an app module: unpacks each AAR that Maven copied to target/aars (its classes
# into target/classes), then makes R and the resource apk with Debian's aapt.
set -e
[ -f AndroidManifest.xml ] || exit 0
cd target
res=() packages=()
for aar in aars/*.aar; do
    dir=aar/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d classes
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
mkdir -p r
aapt package -f -m -M ../AndroidManifest.xml -S ../res "${res[@]}" --auto-add-overlay \
    -I /usr/share/android-framework-res/framework-res.apk -J r -F app.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
