#!/usr/bin/env python3
"""Build step: pins every resource that src/main/res defines to its id in R.java.

Writes src/main/res/values/public.xml (and values/ids.xml, declaring every id R.java names) so that
aapt gives each resource the value the code was compiled with. Not tracked: made anew each build.
"""
import os, re, glob

base = os.path.dirname(os.path.abspath(__file__))
res = os.path.join(base, "res")
rjava = os.path.join(base, "java/com/cyroren/ttlc/R.java")

ids = {}
kind = None
for line in open(rjava, encoding="utf-8"):
    m = re.match(r"\s*public static final class (\w+)", line)
    if m:
        kind = m.group(1)
        continue
    m = re.match(r"\s*public static final int (\w+)\s*=\s*(0x7f[0-9a-fA-F]{6});", line)
    if m and kind != "styleable":
        ids.setdefault(kind, {})[m.group(1)] = m.group(2)

defined = {}
def add(kind, name):
    defined.setdefault(kind, set()).add(name)

values_tags = {"string", "color", "dimen", "style", "array", "attr", "bool", "integer",
               "string-array", "integer-array", "plurals"}
for d in os.listdir(res):
    path = os.path.join(res, d)
    kind = d.split("-")[0]
    for f in os.listdir(path):
        if kind != "values":
            add(kind, f.split(".")[0])
            continue
        if f in ("public.xml", "ids.xml"):
            continue
        text = open(os.path.join(path, f), encoding="utf-8").read()
        for tag, attrs in re.findall(r"<([\w-]+)\s([^>]*?name=\"[^\"]+\"[^>]*)>", text):
            name = re.search(r"name=\"([^\"]+)\"", attrs).group(1)
            if tag == "item":
                t = re.search(r"type=\"(\w+)\"", attrs)
                if not t:
                    continue
                tag = t.group(1)
            if tag in ("string-array", "integer-array"):
                tag = "array"
            if tag in values_tags or tag in ("drawable", "id"):
                add(tag, name)

for name in ids.get("id", {}):
    add("id", name)

with open(os.path.join(res, "values/ids.xml"), "w", encoding="utf-8") as out:
    out.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n")
    for name in sorted(ids.get("id", {})):
        out.write('    <item type="id" name="%s"/>\n' % name)
    out.write("</resources>\n")

with open(os.path.join(res, "values/public.xml"), "w", encoding="utf-8") as out:
    out.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n")
    for kind in sorted(defined):
        for name in sorted(defined[kind]):
            if name in ids.get(kind, {}):
                out.write('    <public type="%s" name="%s" id="%s"/>\n' % (kind, name, ids[kind][name]))
    out.write("</resources>\n")
