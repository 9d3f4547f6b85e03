#!/usr/bin/env python3
"""Dev tool: finds the largest set of src/main/java + stubs Java files that javac compiles together,
by dropping every file that has an error and trying again. Prints 'path<TAB>first error' per dropped file.
usage: fixpoint.py CLASSPATH_FILE [EXTRA_CLASSPATH]"""
import os, re, subprocess, sys, tempfile
cp = open(sys.argv[1]).read().strip() + ':target/classes' + (':' + sys.argv[2] if len(sys.argv) > 2 else '')
roots = ['src/main/java', 'stubs', 'target/generated-sources/r']
files = set()
for r in roots:
    for d, _, fs in os.walk(r):
        for f in fs:
            if f.endswith('.java') and not f.startswith('R$'):
                files.add(os.path.join(d, f))
dropped = {}
err_re = re.compile(r'^(\S+\.java):(\d+): error: (.*)$')
while True:
    out = tempfile.mkdtemp()
    with open(out + '/args', 'w') as a:
        a.write('\n'.join(sorted(files)))
    p = subprocess.run(['javac', '-nowarn', '-Xmaxerrs', '100000', '-proc:none', '-encoding', 'UTF-8', '-d', out + '/cls',
                        '-cp', cp, '@' + out + '/args'], capture_output=True, text=True)
    bad = {}
    last = None
    for line in p.stderr.splitlines():
        m = err_re.match(line)
        if m:
            last = m.group(1) if m.group(1) in files and m.group(1) not in bad else None
            if last: bad[last] = m.group(3)
        elif last and line.strip().startswith('symbol:'):
            bad[last] += ': ' + line.strip()[7:].strip(); last = None
    sys.stderr.write(f'{len(files)} files, {len(bad)} with errors\n')
    if not bad:
        if p.returncode != 0: sys.stderr.write(p.stderr[-3000:])
        break
    for f, e in bad.items():
        dropped[f] = e; files.discard(f)
for f in sorted(dropped):
    print(f'{f}\t{dropped[f]}')
