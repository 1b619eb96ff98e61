// Stand-in for the dependency-injection library's scope under its minified name, which no registry
// serves: it holds one instance per class, and c().a().a<T>(request) (the scope's container, its
// instance registry, the lookup) returns the one held for the request's class.
package f.a.c.a

class a_2(vararg instances: Any) {
    private val byClass = instances.associateBy { it::class }

    fun c() = this

    fun a() = this

    @Suppress("UNCHECKED_CAST")
    fun <T> a(request: f.a.b.d.d_2): T =
        byClass[request.clazz] as T? ?: throw IllegalStateException("No ${request.clazz} in this scope")
}
