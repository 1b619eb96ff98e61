// Stand-in for the dependency-injection library's definition parameters under their minified name,
// which no registry serves.
package f.a.b.e

class a_2
