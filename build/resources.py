#!/usr/bin/env python3
"""Run by Maven in generate-sources: unpacks the AARs listed in target/aars.txt, puts their classes
into target/classes, makes R for the app and every library package with Debian's aapt2, and writes
Robolectric's test_config.properties."""
import os, re, subprocess, zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = os.path.join(root, "target")
aars = [p for p in open(os.path.join(target, "aars.txt")).read().strip().split(os.pathsep) if p]
flats, packages = [], []
for aar in reversed(aars):  # deepest dependency first, so the direct ones overlay it
    name = os.path.basename(aar)[:-4]
    out = os.path.join(target, "aars", name)
    if not os.path.isdir(out):
        zipfile.ZipFile(aar).extractall(out)
        libs = os.path.join(out, "libs")
        jars = ["classes.jar"] + (["libs/" + j for j in os.listdir(libs) if j.endswith(".jar")] if os.path.isdir(libs) else [])
        for jar in jars:
            if os.path.isfile(os.path.join(out, jar)):
                zipfile.ZipFile(os.path.join(out, jar)).extractall(os.path.join(target, "classes"))
    res = os.path.join(out, "res")
    if os.path.isdir(res) and os.listdir(res):
        flat = out + ".flata"
        if not os.path.isfile(flat):
            subprocess.run(["aapt2", "compile", "--dir", res, "-o", flat], check=True)
        flats.append(flat)
        packages.append(re.search(r'package="([^"]+)"', open(os.path.join(out, "AndroidManifest.xml")).read()).group(1))

manifest = os.path.join(root, "src/main/AndroidManifest.xml")
app = os.path.join(target, "app.flata")
subprocess.run(["aapt2", "compile", "--dir", os.path.join(root, "src/main/res"), "-o", app], check=True)
link = ["aapt2", "link", "-I", FRAMEWORK, "--manifest", manifest, "-o", os.path.join(target, "resources.ap_"),
        "--auto-add-overlay", "--java", os.path.join(target, "generated-sources/r"),
        "--custom-package", "kg.android.karasuu", "--extra-packages", ":".join(sorted(set(packages)))]
for flat in flats + [app]:
    link += ["-R", flat]
subprocess.run(link, check=True)

config = os.path.join(target, "test-classes/com/android/tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write(f"android_merged_manifest={manifest}\nandroid_resource_apk={target}/resources.ap_\n"
            "android_custom_package=kg.android.karasuu\n")
