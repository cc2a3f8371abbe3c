// Run by gmavenplus-plugin before android.groovy. Both compilers (kotlinc and javac) take one source tree,
// target/sources: src/main/java and stubs/java, less the files named in build/excluded-sources.txt (files of the
// first commit that do not compile yet, each with what it lacks after '#'; the list only shrinks). Files are linked, not copied, so errors and edits
// stay with the real file's contents.
import java.nio.file.Files

File base = project.basedir
File out = new File(project.build.directory, 'sources')
Set<String> excluded = new File(base, 'build/excluded-sources.txt').readLines()
    .collect { it.replaceFirst(/#.*/, '').trim() }.findAll { it } as Set
List<File> roots = ['src/main/java', 'stubs/java'].collect { new File(base, it) }.findAll { it.directory }
Set<String> wanted = [] as Set
roots.each { root ->
  root.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    String rel = root.toPath().relativize(f.toPath()).toString()

    if (!(f.name.endsWith('.java') || f.name.endsWith('.kt')) || excluded.contains(rel)) return
    File link = new File(out, rel)
    wanted << link.path
    if (!Files.isSymbolicLink(link.toPath())) { link.parentFile.mkdirs(); link.delete(); Files.createSymbolicLink(link.toPath(), f.toPath()) }
  }
}
if (out.directory) out.eachFileRecurse(groovy.io.FileType.FILES) { if (!wanted.contains(it.path)) it.delete() }
