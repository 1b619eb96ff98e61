// Stand-in for the dependency-injection library's parameter helpers under their minified name,
// which no registry serves: a() gives empty parameters.
package f.a.b.e

object b_2 {
    fun a() = a_2()
}
