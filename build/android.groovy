// Android build steps for Maven (no Android SDK, no Gradle), run at `initialize` by gmavenplus:
// 1. the sources of src/main/java less build/excluded.txt, plus stubs/, as the compile source roots;
// 2. Android libraries from the pom property android.dependencies resolved Gradle-style (highest version
//    wins, android.pins win over all), AARs unpacked, their jars handed to kotlinc, javac and surefire;
// 3. the manifest merged with the libraries' components, resources linked by Debian's aapt, R classes
//    written for the app and each library, and Robolectric's test_config.properties.
import org.eclipse.aether.artifact.DefaultArtifact
import org.eclipse.aether.resolution.ArtifactDescriptorRequest
import org.eclipse.aether.resolution.ArtifactRequest
import org.eclipse.aether.util.version.GenericVersionScheme
import org.apache.maven.artifact.handler.manager.ArtifactHandlerManager
import java.nio.file.Files
import java.nio.file.Path

def started = System.currentTimeMillis()
def base = project.basedir
def out = new File(project.build.directory)
out.mkdirs()
def props = project.properties
def words = { String s -> (s ?: '').trim().split(/\s+/).findAll { it } }

// ---- 1. sources ----------------------------------------------------------------------------------
def rules = base.toPath().resolve(session.userProperties['excluded'] ?: 'build/excluded.txt').toFile().readLines()*.trim().findAll { it && !it.startsWith('#') }
def isExcluded = { String rel ->
    boolean ex = false
    rules.each { r ->
        boolean neg = r.startsWith('!')
        String p = neg ? r.substring(1) : r
        if (rel == p || (p.endsWith('/') && rel.startsWith(p))) ex = !neg
    }
    ex
}
def srcTree = new File(out, 'included-src')
if (srcTree.exists()) srcTree.deleteDir()
def javaRoot = new File(base, 'src/main/java')
int included = 0, excluded = 0
javaRoot.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    def rel = base.toPath().relativize(f.toPath()).toString()
    if (!(rel.endsWith('.kt') || rel.endsWith('.java'))) return
    if (isExcluded(rel)) { excluded++; return }
    def link = new File(srcTree, javaRoot.toPath().relativize(f.toPath()).toString())
    link.parentFile.mkdirs()
    Files.createSymbolicLink(link.toPath(), f.toPath())
    included++
}
log.info("sources: ${included} in the build, ${excluded} left out (build/excluded.txt)")
project.compileSourceRoots.clear()
project.addCompileSourceRoot(srcTree.path)
if (new File(base, 'stubs').exists()) project.addCompileSourceRoot(new File(base, 'stubs').path)

// ---- 2. Android libraries ------------------------------------------------------------------------
def system = session.container.lookup(org.eclipse.aether.RepositorySystem)
def repoSession = session.repositorySession
def remotes = project.remoteProjectRepositories
def scheme = new GenericVersionScheme()
def newer = { String a, String b -> b == null || scheme.parseVersion(a).compareTo(scheme.parseVersion(b)) > 0 }
def clean = { String v ->
    if (!v || !(v[0] in ['[', '('])) return v
    def parts = v.substring(1, v.length() - 1).split(',', -1)*.trim()
    parts[0] ?: parts[1]
}
def pins = [:]
words(props['android.pins']).each { c -> def p = c.split(':'); pins[p[0] + ':' + p[1]] = p[2] }
def pinOf = { String g, String a -> pins["$g:$a"] ?: pins["$g:*"] }
def skips = words(props['android.skip'])
def skipped = { String g, String a -> skips.any { it == "$g:$a" || it == "$g:*" } }

def cacheKey = [props['android.dependencies'], props['android.pins'], props['android.skip']].collect { words(it).join(' ') }.join('|')
def cache = new File(out, 'android/resolved.txt')
def resolved = []   // [ga, version, file]
// build/android.lock records the outcome of the walk below (module, version, file type), so that a
// new checkout fetches just those files; it is rewritten whenever the pom's lists change.
def lock = new File(base, 'build/android.lock')
def resolveFile = { String coords ->
    try { system.resolveArtifact(repoSession, new ArtifactRequest(new DefaultArtifact(coords), remotes, null)).artifact.file }
    catch (Exception ignored) { null }
}
if (cache.exists() && cache.readLines()[0] == cacheKey) {
    cache.readLines().drop(1).each { l -> def p = l.split(' ', 3); resolved << [p[0], p[1], new File(p[2])] }
} else if (lock.exists() && lock.readLines()[0] == cacheKey) {
    lock.readLines().drop(1).each { l ->
        def (ga, v, ext) = l.split(' ')
        resolved << [ga, v, resolveFile("$ga:$ext:$v")]
    }
} else {
    def versions = [:] as LinkedHashMap      // g:a -> chosen version
    def constraints = [:]                    // g:a -> highest version named in a dependencyManagement
    def queue = new ArrayDeque(words(props['android.dependencies']).collect { it.split(':') as List })
    while (!queue.isEmpty()) {
        def (g, a, v) = queue.poll()
        if (skipped(g, a)) continue
        def ga = "$g:$a".toString()
        v = pinOf(g, a) ?: [v, constraints[ga], versions[ga]].findAll { it }.inject { x, y -> newer(x, y) ? x : y }
        if (versions[ga] == v && versions.containsKey(ga)) continue
        versions.remove(ga); versions[ga] = v
        def desc = system.readArtifactDescriptor(repoSession,
                new ArtifactDescriptorRequest(new DefaultArtifact("$g:$a:pom:$v"), remotes, null))
        desc.dependencies.each { d ->
            if (d.optional || !(d.scope in ['compile', 'runtime', ''])) return
            def x = d.artifact
            queue.add([x.groupId, x.artifactId, clean(x.version)])
        }
        desc.managedDependencies.each { d ->
            def x = d.artifact; def mga = "${x.groupId}:${x.artifactId}".toString(); def mv = clean(x.version)
            if (!mv || x.version.contains('$')) return
            if (newer(mv, constraints[mga])) constraints[mga] = mv
            if (versions.containsKey(mga) && newer(mv, versions[mga])) queue.add([x.groupId, x.artifactId, mv])
        }
    }


    log.info("android: graph of ${versions.size()} modules at ${(System.currentTimeMillis() - started) / 1000} s")
    versions.each { ga, v ->
        def (g, a) = ga.split(':')
        def pom = resolveFile("$g:$a:pom:$v")
        def packaging = pom ? ((pom.text =~ /<packaging>\s*([^<\s]+)\s*<\/packaging>/).with { it.find() ? it.group(1) : 'jar' }) : 'jar'
        if (packaging == 'pom') return
        def file = packaging == 'aar' ? resolveFile("$g:$a:aar:$v") : (resolveFile("$g:$a:jar:$v") ?: resolveFile("$g:$a:aar:$v"))
        if (file == null) { log.warn("android: no artifact for $ga:$v"); return }
        resolved << [ga, v, file]
    }
    lock.text = ([cacheKey] + resolved.collect { ga, v, f -> "$ga $v ${f.name.endsWith('.aar') ? 'aar' : 'jar'}" }).join('\n') + '\n'
}
cache.parentFile.mkdirs()
cache.text = ([cacheKey] + resolved.collect { ga, v, f -> "$ga $v ${f.path}" }).join('\n') + '\n'
def aarDir = new File(out, 'aar')
def handler = session.container.lookup(ArtifactHandlerManager).getArtifactHandler('jar')
def jars = []        // [ga, version, file]
def libraries = []   // unpacked AAR folders, dependents first
resolved.each { ga, v, file ->
    def (g, a) = ga.split(':')
    if (file.name.endsWith('.aar')) {
        def dir = new File(aarDir, "$g-$a-$v")
        if (!new File(dir, '.done').exists()) {
            dir.deleteDir()
            new java.util.zip.ZipFile(file).withCloseable { z ->
                z.entries().each { e ->
                    def to = new File(dir, e.name)
                    if (e.directory) { to.mkdirs(); return }
                    to.parentFile.mkdirs(); to.bytes = z.getInputStream(e).bytes
                }
            }
            new File(dir, '.done').text = ''
        }
        libraries << dir
        def classes = new File(dir, 'classes.jar')
        if (classes.exists()) jars << [ga, v, classes]
        new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.each { jars << ["$ga-${it.name}", v, it] }
    } else {
        jars << [ga, v, file]
    }
}
def artifacts = new LinkedHashSet(project.artifacts)
jars.each { ga, v, file ->
    def art = new org.apache.maven.artifact.DefaultArtifact('android.aar', ga.replace(':', '.'), v, 'compile', 'jar', null, handler)
    art.file = file
    art.resolved = true
    artifacts << art
}
project.resolvedArtifacts = artifacts
log.info("android: at ${(System.currentTimeMillis() - started) / 1000} s")
log.info("android: ${resolved.size()} modules, ${libraries.size()} AARs, ${jars.size()} jars")

// ---- 3. manifest, resources, R ---------------------------------------------------------------------
def appId = props['android.applicationId']
def parser = { File f -> new groovy.xml.XmlParser(false, false).parseText(f.text.replace('${applicationId}', appId)) }
def manifest = parser(new File(base, 'src/main/AndroidManifest.xml'))
def application = manifest.application[0]
def byName = { node -> node.children().findAll { it instanceof groovy.util.Node }.collectEntries { [("${it.name()}|${it.attribute('android:name')}".toString()): it] } }
def dropTools = { node -> node.depthFirst().each { n -> if (n instanceof groovy.util.Node) n.attributes().keySet().removeIf { it.toString().startsWith('tools:') } } }
libraries.each { dir ->
    def mf = new File(dir, 'AndroidManifest.xml')
    if (!mf.exists()) return
    def lib = parser(mf)
    def have = byName(manifest)
    lib.'uses-permission'.each { p -> if (!have["uses-permission|${p.attribute('android:name')}"]) { dropTools(p); manifest.append(p) } }
    def libApp = lib.application[0]
    if (libApp == null || application == null) return
    libApp.children().findAll { it instanceof groovy.util.Node && it.attribute('tools:node') != 'remove' }.each { c ->
        def mine = byName(application)["${c.name()}|${c.attribute('android:name')}"]
        dropTools(c)
        if (mine == null) { application.append(c); return }
        def inner = byName(mine)
        c.children().findAll { it instanceof groovy.util.Node }.each { m -> if (!inner["${m.name()}|${m.attribute('android:name')}"]) mine.append(m) }
    }
}
def merged = new File(out, 'android/AndroidManifest.xml')
merged.parentFile.mkdirs()
merged.withWriter('UTF-8') { w -> new groovy.xml.XmlNodePrinter(new PrintWriter(w)).print(manifest) }

// Library resources, fixed for aapt v1 (which predates aapt2's forms), in copies under target/
def fixXml = { String t ->
    t = t.replaceAll(/<macro name="([^"]+)">([^<]*)<\/macro>/, '')
    t = t.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
    t = t.replaceAll(/<id name="([^"]+)"><\/id>/, '<item type="id" name="$1"/>')
    t = t.replaceAll(/<dimen name="([^"]+)">(-?[0-9.]+%)<\/dimen>/, '<item type="dimen" format="fraction" name="$1">$2</item>')
    t = t.replaceAll(/(<attr name="android:[^"]+") format="[^"]*"/, '$1')
    t = t.replaceAll(/<attr format="[^"]*" (name="android:[^"]+")/, '<attr $1')
    t = t.replaceAll(/(?s)<item name="android:lStar"[^>]*>.*?<\/item>/, '')
    t = t.replaceAll(/<attr name="android:lStar"\s*\/>/, '')
    t = t.replaceAll(/ android:lStar="[^"]*"/, '')
    t = t.replaceAll(/(?s)<item name="[^"]*">\s*@android:color\/system_[^<]*<\/item>/, '')
    t = t.replaceAll('"@id/', '"@+id/')
    t
}
log.info("android: manifest merged at ${(System.currentTimeMillis() - started) / 1000} s")
def macros = [:]
def libRes = []
libraries.each { dir ->
    def res = new File(dir, 'res')
    if (!res.exists()) return
    res.eachFileRecurse(groovy.io.FileType.FILES) { f ->
        if (f.name.endsWith('.xml')) (f.text =~ /<macro name="([^"]+)">([^<]*)<\/macro>/).each { m -> macros[m[1]] = m[2] }
    }
}
libraries.each { dir ->
    def res = new File(dir, 'res')
    if (!res.exists() || !res.list()) return
    def fixed = new File(dir, 'res-aapt')
    if (!new File(dir, '.fixed').exists()) {
        fixed.deleteDir()
        res.eachDir { d ->
            def api = (d.name =~ /-v(\d+)/).with { it.find() ? it.group(1) as int : 0 }
            if (api > 29) return
            d.eachFile { f ->
                def to = new File(fixed, "${d.name}/${f.name}")
                to.parentFile.mkdirs()
                if (f.name.endsWith('.xml')) {
                    def t = fixXml(f.text)
                    if (t.contains('@macro/')) t = t.replaceAll(/@macro\/([\w.]+)/) { all, k -> macros[k] ?: all }
                    to.text = t
                } else Files.copy(f.toPath(), to.toPath())
            }
        }
        // declare-styleable entries named twice
        fixed.eachFileRecurse(groovy.io.FileType.FILES) { f ->
            if (!f.name.endsWith('.xml') || !f.text.contains('<declare-styleable')) return
            f.text = f.text.replaceAll(/(?s)<declare-styleable[^>]*>.*?<\/declare-styleable>/) { String block ->
                def seen = [] as Set
                block.readLines().findAll { l ->
                    def m = l =~ /<attr name="([^"]+)"\s*\/>/
                    !m.find() || seen.add(m.group(1))
                }.join('\n')
            }
        }
        new File(dir, '.fixed').text = ''
    }
    libRes << fixed
}

log.info("android: library resources ready at ${(System.currentTimeMillis() - started) / 1000} s")
def rSrc = new File(out, 'generated-sources/r')
def rTxtDir = new File(out, 'android/r-txt')
def assets = new File(out, 'android/assets')
[rSrc, rTxtDir, assets].each { it.deleteDir(); it.mkdirs() }
def appAssets = new File(base, 'src/main/assets')
if (appAssets.exists()) appAssets.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    def copy = new File(assets, appAssets.toPath().relativize(f.toPath()).toString())
    copy.parentFile.mkdirs(); copy.bytes = f.bytes
}
def apk = new File(out, 'android/resources.ap_')
def cmd = ['aapt', 'package', '-f', '--auto-add-overlay', '--no-crunch', '-M', merged.path,
           '-I', props['android.framework'], '-A', assets.path, '-F', apk.path, '-m', '-J', rSrc.path,
           '--output-text-symbols', rTxtDir.path]
def appRes = new File(session.userProperties['android.res'] ?: new File(base, 'src/main/res').path)
if (appRes.exists()) cmd += ['-S', appRes.path]
libRes.each { cmd += ['-S', it.path] }
def proc = cmd.execute()
def err = new StringBuffer(); proc.consumeProcessOutput(new StringBuffer(), err); proc.waitFor()
if (proc.exitValue() != 0) {
    new File(out, 'android/aapt-errors.txt').text = err.toString()
    throw new IllegalStateException("aapt failed (target/android/aapt-errors.txt):\n" + err.toString().readLines().take(40).join('\n'))
}

// R of each library package: the symbols of its R.txt, with the ids that aapt gave the app
def appSymbols = [:]
new File(rTxtDir, 'R.txt').eachLine { l -> def p = l.split(' ', 4); appSymbols["${p[1]} ${p[2]}".toString()] = [p[0], p[3]] }
libraries.each { dir ->
    def rTxt = new File(dir, 'R.txt'); def mf = new File(dir, 'AndroidManifest.xml')
    if (!rTxt.exists() || !mf.exists() || rTxt.length() == 0) return
    def pkg = parser(mf).attribute('package')
    if (!pkg || pkg == appId) return
    def types = [:] as TreeMap
    rTxt.eachLine { l ->
        def p = l.split(' ', 4); if (p.length < 4) return
        def known = appSymbols["${p[1]} ${p[2]}".toString()]
        // an attribute that aapt v1 can't link (android:lStar): read the library's own attribute of that name
        if (known == null && p[1] == 'styleable') known = appSymbols["styleable ${p[2].replace('_android_', '_')}".toString()]
        if (known == null && p[1] != 'styleable') known = [p[0], p[3]]
        if (known == null) return
        types.computeIfAbsent(p[1]) { [] } << "        public static final ${known[0] == 'int[]' ? 'int[]' : 'int'} ${p[2]} = ${known[1].replace('{', 'new int[] {')};"
    }
    def f = new File(rSrc, pkg.replace('.', '/') + '/R.java'); f.parentFile.mkdirs()
    f.text = "package $pkg;\n\npublic final class R {\n" + types.collect { t, lines ->
        "    public static final class $t {\n${lines.join('\n')}\n    }\n" }.join('') + "}\n"
}
// BuildConfig, as Android's build writes it (a release build)
def buildConfig = new File(rSrc, appId.replace('.', '/') + '/BuildConfig.java')
buildConfig.parentFile.mkdirs()
buildConfig.text = "package $appId;\n\npublic final class BuildConfig {\n    public static final boolean DEBUG = false;\n" +
        "    public static final String APPLICATION_ID = \"$appId\";\n}\n"
project.addCompileSourceRoot(rSrc.path)
log.info("android: resources linked, R written at ${(System.currentTimeMillis() - started) / 1000} s")

def testConfig = new File(out, 'test-classes/com/android/tools/test_config.properties')
testConfig.parentFile.mkdirs()
testConfig.text = """android_merged_manifest=${merged.path}
android_merged_resources=${appRes.path}
android_merged_assets=${assets.path}
android_resource_apk=${apk.path}
android_custom_package=${appId}
"""
