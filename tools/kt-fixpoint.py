#!/usr/bin/env python3
"""Dev tool: the largest set of .kt files under src/main/java and stubs that kotlinc 1.9.25 compiles together
(files with errors are dropped until none are left). Prints 'path<TAB>first error' per dropped file and
'path<TAB>' per file that compiles.
usage: kt-fixpoint.py CLASSPATH_FILE"""
import glob, os, re, subprocess, sys, tempfile
m2 = os.path.expanduser('~/.m2/repository/org/jetbrains')
kc = ':'.join(glob.glob(m2 + '/kotlin/kotlin-compiler/1.9.25/*.jar') + glob.glob(m2 + '/kotlin/kotlin-stdlib/1.9.25/*.jar')
              + glob.glob(m2 + '/kotlin/kotlin-script-runtime/1.9.25/*.jar') + glob.glob(m2 + '/kotlin/kotlin-reflect/1.6.10/*.jar')
              + glob.glob(m2 + '/intellij/deps/trove4j/*/*.jar') + glob.glob(m2 + '/annotations/13.0/*.jar'))
cp = open(sys.argv[1]).read().strip() + ':target/classes'
files = {os.path.join(d, f) for r in ('src/main/java', 'stubs') for d, _, fs in os.walk(r) for f in fs if f.endswith('.kt')}
dropped = {}
err = re.compile(r'^(?:e: )?(?:file://)?(\S+\.kt):\d+:\d+:? error: (.*)$')
while files:
    out = tempfile.mkdtemp()
    p = subprocess.run(['java', '-cp', kc, 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler', '-no-reflect', '-no-stdlib', '-jvm-target', '17',
                        '-Xnullability-annotations=@android.annotation:warn', '-Xskip-metadata-version-check',
                        '-Xjava-source-roots=src/main/java,stubs,target/generated-sources/r', '-cp', cp, '-d', out]
                       + sorted(os.path.abspath(f) for f in files), capture_output=True, text=True)
    bad = {}
    for line in p.stderr.splitlines():
        m = err.match(line)
        if m:
            f = os.path.relpath(m.group(1))
            if f in files and f not in bad: bad[f] = m.group(2)
    sys.stderr.write(f'{len(files)} files, {len(bad)} with errors\n')
    if not bad:
        if p.returncode: sys.stderr.write(p.stderr[-3000:])
        break
    for f, e in bad.items(): dropped[f] = e; files.discard(f)
print('\n'.join(f'{f}\t{e}' for f, e in sorted(list(dropped.items()) + [(f, '') for f in files])))
