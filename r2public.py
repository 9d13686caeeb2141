#!/usr/bin/env python3
"""One-off helper: write res/values/public.xml from the committed R.java files.
usage: python3 r2public.py target/ids.txt path/to/R.java [more R.java ...] > src/main/res/values/public.xml
target/ids.txt is written by android-res.sh (aapt2 link --emit-ids) on any build, even a failing one;
it supplies the real resource names (R.java turns '.' in style names into '_'). Ids may be hex or decimal."""
import re, sys
ids, rjavas = sys.argv[1], sys.argv[2:]
real = {}                                   # (type, java_name) -> resource name
for line in open(ids):
    m = re.match(r'[^:]+:([a-z^-]+)/(\S+) = 0x', line)
    if m:   # aapt2 moves attrs that are not public to a type '^attr-private'
        real[(m.group(1).replace('^attr-private', 'attr'), re.sub(r'[.:-]', '_', m.group(2)))] = m.group(2)
out, missing = {}, []
for rjava in rjavas:
    cls = None
    for line in open(rjava):
        m = re.search(r'class (\w+)', line)
        if m:
            cls = m.group(1)
        if cls in (None, 'R', 'styleable'):
            continue
        for name, val in re.findall(r'(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', line):
            val = '0x%08x' % int(val, 0)
            if (cls, name) in real:
                out[(cls, real[(cls, name)])] = val
            else:
                missing.append('%s/%s' % (cls, name))
rows = ['  <public type="%s" name="%s" id="%s"/>' % (t, n, v) for (t, n), v in sorted(out.items())]
print('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + '\n'.join(rows) + '\n</resources>')
if missing:
    sys.stderr.write('not in the linked resources, left out (%d): %s\n' % (len(missing), ' '.join(sorted(set(missing)))))
