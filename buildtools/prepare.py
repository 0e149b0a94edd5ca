#!/usr/bin/env python3
"""generate-sources step of the build (run by Maven, from the project root).

1. Unzips each AAR that Maven copied to target/aar/{main,test}: its classes.jar and libs/*.jar go into
   target/classes (test-only AARs into target/test-classes); its res/ goes to aapt.
2. Runs Debian's aapt: R.java for com.ralterio.meeting, its module packages and every AAR package, and
   target/resources.ap_ for Robolectric.
3. Copies src/main/java less the files named in buildtools/not-compiled.txt to target/staged-src.
4. Writes Robolectric's com/android/tools/test_config.properties.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, "target")
APP_PACKAGE = "com.ralterio.meeting"
MODULES = [APP_PACKAGE + m for m in (".base", ".home", ".login", ".me", ".meeting")]
# the data-binding runtime stand-in (stubs/lib) reads its view tag id from androidx.databinding.library.R
MODULES.append("androidx.databinding.library")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
# classes only: its resources would clash with AndroidX's
CLASSES_ONLY = ("support-compat-", "viewpager-28", "coordinatorlayout-28", "design-28")
# What Android's jetifier does to a support-library reference in a library class (the app was built
# with AndroidX): ARouter's fragment routes test for the support Fragment, which is AndroidX's here.
JETIFY = {b"\x01\x00\x1fandroid/support/v4/app/Fragment": b"\x01\x00\x1eandroidx/fragment/app/Fragment"}


def extract_jar(data, dest):
    with zipfile.ZipFile(data) as jar:
        for name in jar.namelist():
            if name.endswith("/") or (name.startswith("META-INF/") and not name.endswith(".kotlin_module")
                                      and not name.startswith("META-INF/services/")):
                continue
            out = os.path.join(dest, name)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            data_bytes = jar.read(name)
            if name.endswith(".class"):
                for old, new in JETIFY.items():
                    data_bytes = data_bytes.replace(old, new)
            with open(out, "wb") as f:
                f.write(data_bytes)


def fix_values(path):
    """aapt v10 rejects two idioms that newer AARs use."""
    with open(path, encoding="utf-8") as f:
        text = f.read()
    new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    new = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', new)
    new = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', new)
    if new != text:
        with open(path, "w", encoding="utf-8") as f:
            f.write(new)


def unpack_aars(kind, classes_dir, skip=()):
    """Returns [(package, res_dir)] of the AARs of one scope."""
    found = []
    src = os.path.join(TARGET, "aar", kind)
    if not os.path.isdir(src):
        return found
    for name in sorted(os.listdir(src)):
        if not name.endswith(".aar") or name in skip:
            continue
        stamp_dir = os.path.join(TARGET, "aar-unpacked", name[:-4])
        stamp = os.path.join(stamp_dir, ".done-" + kind)
        with zipfile.ZipFile(os.path.join(src, name)) as aar:
            if not os.path.exists(stamp):
                shutil.rmtree(stamp_dir, ignore_errors=True)
                os.makedirs(stamp_dir)
                aar.extractall(stamp_dir)
            manifest = aar.read("AndroidManifest.xml").decode("utf-8")
        libs = os.path.join(stamp_dir, "libs")
        jars = ["classes.jar"] + (["libs/" + j for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
                                  if os.path.isdir(libs) else [])
        for jar in jars:
            path = os.path.join(stamp_dir, jar)
            marker = os.path.join(classes_dir, ".aar-" + name + "-" + jar.replace("/", "_") + "-jetified")
            if os.path.exists(path) and not os.path.exists(marker):
                extract_jar(path, classes_dir)
                open(marker, "w").close()
        open(stamp, "w").close()
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        res = os.path.join(stamp_dir, "res")
        if name.startswith(CLASSES_ONLY) or not os.path.isdir(res):
            continue
        for folder, _, files in os.walk(res):
            if os.path.basename(folder).startswith("values"):
                for f in files:
                    fix_values(os.path.join(folder, f))
        found.append((package, res))
    return found


def run_aapt(libs):
    gen = os.path.join(TARGET, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    res_dirs = [os.path.join(ROOT, "src", "main", "res")]
    res_dirs = [d for d in res_dirs if os.path.isdir(d)] + [r for _, r in libs]
    packages = MODULES + sorted({p for p, _ in libs if p != APP_PACKAGE})
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
           "-M", os.path.join(ROOT, "src", "main", "AndroidManifest.xml")]
    for d in res_dirs:
        cmd += ["-S", d]
    cmd += ["-A", os.path.join(ROOT, "src", "main", "assets")]
    cmd += ["-I", FRAMEWORK, "-J", gen, "--extra-packages", ":".join(packages),
            "-F", os.path.join(TARGET, "resources.ap_")]
    subprocess.run(cmd, check=True)


def stage_sources():
    listed = set()
    with open(os.path.join(ROOT, "buildtools", "not-compiled.txt"), encoding="utf-8") as f:
        for line in f:
            line = line.strip()
            if line and not line.startswith("#"):
                listed.add(line)
    src = os.path.join(ROOT, "src", "main", "java")
    staged = os.path.join(TARGET, "staged-src")
    shutil.rmtree(staged, ignore_errors=True)
    missing = set(listed)
    for folder, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(folder, f), src)
            if rel in listed:
                missing.discard(rel)
                continue
            out = os.path.join(staged, rel)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            shutil.copy2(os.path.join(folder, f), out)
    os.makedirs(staged, exist_ok=True)
    for rel in sorted(missing):
        print("not-compiled.txt names a file that is not there: " + rel, file=sys.stderr)


def write_test_config():
    folder = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "test_config.properties"), "w") as f:
        f.write("android_resource_apk=%s\n" % os.path.join(TARGET, "resources.ap_"))
        f.write("android_merged_manifest=%s\n" % os.path.join(ROOT, "src", "main", "AndroidManifest.xml"))
        f.write("android_custom_package=%s\n" % APP_PACKAGE)


def main():
    classes = os.path.join(TARGET, "classes")
    test_classes = os.path.join(TARGET, "test-classes")
    os.makedirs(classes, exist_ok=True)
    os.makedirs(test_classes, exist_ok=True)
    main_libs = unpack_aars("main", classes)
    main_names = set(os.listdir(os.path.join(TARGET, "aar", "main"))) if os.path.isdir(
        os.path.join(TARGET, "aar", "main")) else set()
    unpack_aars("test", test_classes, skip=main_names)
    run_aapt(main_libs)
    stage_sources()
    write_test_config()


if __name__ == "__main__":
    main()
