#!/usr/bin/env python3
"""Dev tool: finds the largest set of Java and Kotlin files (src/main/java, stubs) that javac and kotlinc 1.9.25
compile together, by dropping every file that has an error and trying again, and writes it into pom.xml between
its BEGIN/END markers: javac's <excludes> and kotlinc's <sourceDirs>, each left-out file with its first error.
kotlinc sees only the Java files kept so far (through a folder of links), javac the classes kotlinc made.
usage: fixpoint.py [BUILD_DIR]   (after `mvn generate-sources` and `mvn dependency:build-classpath
       -Dmdep.outputFile=BUILD_DIR/cp.txt` in that build dir; default target)"""
import glob, html, os, re, shutil, subprocess, sys, tempfile
build = sys.argv[1] if len(sys.argv) > 1 else 'target'
cp = open(build + '/cp.txt').read().strip() + ':' + build + '/classes'
m2 = os.path.expanduser('~/.m2/repository/org/jetbrains')
kc = ':'.join(glob.glob(m2 + '/kotlin/kotlin-compiler/1.9.25/*.jar') + glob.glob(m2 + '/kotlin/kotlin-stdlib/1.9.25/*.jar')
              + glob.glob(m2 + '/kotlin/kotlin-script-runtime/1.9.25/*.jar') + glob.glob(m2 + '/kotlin/kotlin-reflect/1.6.10/*.jar')
              + glob.glob(m2 + '/intellij/deps/trove4j/*/*.jar') + glob.glob(m2 + '/annotations/13.0/*.jar'))
src = [os.path.join(d, f) for r in ('src/main/java', 'stubs') for d, _, fs in os.walk(r) for f in fs]
java = {f for f in src if f.endswith('.java') and not os.path.basename(f).startswith('R$')}
kt = {f for f in src if f.endswith('.kt')}
rjava = [os.path.join(d, f) for d, _, fs in os.walk(build + '/generated-sources/r') for f in fs]
dropped = {}
tmp = tempfile.mkdtemp()

def errors(stderr, pattern, files):
    bad, last = {}, None
    for line in stderr.splitlines():
        m = pattern.match(line)
        if m:
            f = os.path.relpath(m.group(1))
            last = f if f in files and f not in bad else None
            if last: bad[last] = m.group(2)
        elif last and line.strip().startswith('symbol:'):
            bad[last] += ': ' + line.strip()[7:].strip(); last = None
    return bad

def kotlin():
    roots = tmp + '/java-roots'; shutil.rmtree(roots, ignore_errors=True)
    for f in list(java) + rjava:
        rel = re.sub(r'^(src/main/java|stubs|.*/generated-sources/r)/', '', f)
        os.makedirs(os.path.dirname(os.path.join(roots, rel)), exist_ok=True)
        os.symlink(os.path.abspath(f), os.path.join(roots, rel))
    shutil.rmtree(tmp + '/kt', ignore_errors=True)
    p = subprocess.run(['java', '-cp', kc, 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler', '-no-reflect', '-no-stdlib',
                        '-jvm-target', '17', '-Xnullability-annotations=@android.annotation:warn', '-Xskip-metadata-version-check',
                        '-Xjava-source-roots=' + roots, '-cp', cp, '-d', tmp + '/kt']
                       + sorted(os.path.abspath(f) for f in kt), capture_output=True, text=True)
    return errors(p.stderr, re.compile(r'^(?:e: )?(?:file://)?(\S+\.kt):\d+:\d+:? error: (.*)$'), kt)

def javac():
    with open(tmp + '/args', 'w') as a: a.write('\n'.join(sorted(java) + rjava))
    p = subprocess.run(['javac', '-nowarn', '-Xmaxerrs', '100000', '-proc:none', '-encoding', 'UTF-8', '-d', tmp + '/cls',
                        '-cp', cp + ':' + tmp + '/kt', '@' + tmp + '/args'], capture_output=True, text=True)
    return errors(p.stderr, re.compile(r'^(\S+\.java):(?:\d+): error: (.*)$'), java)

while True:
    changed = False
    for step, files in ((kotlin, kt), (javac, java)):
        while files:
            bad = step()
            sys.stderr.write(f'{step.__name__}: {len(files)} files, {len(bad)} with errors\n')
            if not bad: break
            changed = True
            for f, e in bad.items(): dropped[f] = e; files.discard(f)
    if not changed: break

rows = {'not-yet-compiling': [], 'kotlin-files': [], 'kotlin-not-yet-compiling': []}
for full in sorted(set(dropped) | kt):
    path = re.sub(r'^(src/main/java|stubs)/', '', full)
    err = html.escape(re.sub(r'\s+', ' ', dropped.get(full, '')).replace('--', '-')[:90], quote=False)
    if not err: rows['kotlin-files'].append(f'            <sourceDir>${{project.basedir}}/{full}</sourceDir>')
    elif path.endswith('.kt'): rows['kotlin-not-yet-compiling'].append(f'                 {path}: {err}')
    else: rows['not-yet-compiling'].append(f'              <exclude>{path}</exclude> <!-- {err} -->')
s = open('pom.xml').read()
for k, v in rows.items():
    s = re.sub(r'(BEGIN %s(?: -->)?\n).*?( *(?:<!-- )?END %s)' % (k, k),
               lambda m: m.group(1) + ''.join(r + '\n' for r in v) + m.group(2), s, flags=re.S)
open('pom.xml', 'w').write(s)
sys.stderr.write(f'kept: {len(java)} Java, {len(kt)} Kotlin; left out: {len(dropped)}\n')
