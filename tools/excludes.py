#!/usr/bin/env python3
"""Dev tool: writes the outputs of fixpoint.py (Java) and kt-fixpoint.py (Kotlin) into pom.xml, between its
BEGIN/END markers: javac's <excludes>, kotlinc's <sourceDirs>, and the list of Kotlin files not yet compiled.
usage: excludes.py JAVA_OUT KOTLIN_OUT"""
import html, re, sys
rows = {'not-yet-compiling': [], 'kotlin-files': [], 'kotlin-not-yet-compiling': []}
for out in sys.argv[1:]:
    for line in open(out):
        full, err = line.rstrip('\n').split('\t', 1)
        path = full
        for root in ('src/main/java/', 'stubs/'):
            if path.startswith(root): path = path[len(root):]
        err = html.escape(re.sub(r'\s+', ' ', err).replace('--', '-')[:90], quote=False)
        if not err: rows['kotlin-files'].append(f'            <sourceDir>${{project.basedir}}/{full}</sourceDir>')
        elif path.endswith('.kt'): rows['kotlin-not-yet-compiling'].append(f'                 {path}: {err}')
        else: rows['not-yet-compiling'].append(f'              <exclude>{path}</exclude> <!-- {err} -->')
p = 'pom.xml'; s = open(p).read()
for k, v in rows.items():
    s = re.sub(r'(BEGIN %s(?: -->)?\n).*?( *(?:<!-- )?END %s)' % (k, k),
               lambda m: m.group(1) + ''.join(r + '\n' for r in v) + m.group(2), s, flags=re.S)
open(p, 'w').write(s)
