#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml from the committed R.java.

Every resource that res/ defines is pinned to its value in com.android.controller.R, so that
aapt's resources.ap_ agrees with the R the code compiles against. Ids used in Java or in a
layout are declared in ids.xml and pinned too. Run it after adding a resource:
    python3 .ci/public-xml.py
"""
import os, re, glob

top = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
res = os.path.join(top, "src/main/res")
rjava = open(os.path.join(top, "src/main/java/com/android/controller/R.java"), encoding="utf-8").read()

values = {}
kind = None
for line in rjava.splitlines():
    m = re.search(r"class (\w+) \{", line)
    if m and m.group(1) != "R":
        kind = m.group(1)
    m = re.search(r"int (\w+)=(0x[0-9a-f]+);", line)
    if m:
        values[(kind, m.group(1))] = m.group(2)

defined = set()
tags = {"string": "string", "string-array": "array", "array": "array", "integer-array": "array",
        "color": "color", "dimen": "dimen", "style": "style"}
for path in glob.glob(os.path.join(res, "values*/*.xml")):
    if os.path.basename(path) in ("public.xml", "ids.xml"):
        continue
    text = open(path, encoding="utf-8").read()
    for tag, name in re.findall(r"<([\w-]+)\s+name=\"([\w.]+)\"", text):
        if tag in tags:
            defined.add((tags[tag], name))
    for typ, name in re.findall(r"<item\s+type=\"(\w+)\"\s+name=\"(\w+)\"", text):
        defined.add((typ, name))
for path in glob.glob(os.path.join(res, "*/*")):
    folder = os.path.basename(os.path.dirname(path)).split("-")[0]
    if folder != "values":
        defined.add((folder, os.path.basename(path).split(".")[0]))

ids = set(re.findall(r"\bR\.id\.(\w+)", "".join(
    open(p, encoding="utf-8").read() for p in glob.glob(os.path.join(top, "src/main/java/**/*.java"), recursive=True))))
for path in glob.glob(os.path.join(res, "*/*.xml")):
    ids.update(re.findall(r"@\+?id/(\w+)", open(path, encoding="utf-8").read()))
ids = sorted(i for i in ids if ("id", i) in values)

with open(os.path.join(res, "values/ids.xml"), "w", encoding="utf-8") as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    f.writelines('    <item type="id" name="%s"/>\n' % i for i in ids)
    f.write("</resources>\n")
defined.update(("id", i) for i in ids)

unknown = sorted(d for d in defined if d not in values)
if unknown:
    # aapt would give such a name a free slot that another R.java entry may own
    raise SystemExit("not in R.java: %s" % unknown)
with open(os.path.join(res, "values/public.xml"), "w", encoding="utf-8") as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for typ, name in sorted(defined - set(unknown), key=lambda d: values[d]):
        f.write('    <public type="%s" name="%s" id="%s"/>\n' % (typ, name, values[(typ, name)]))
    f.write("</resources>\n")
