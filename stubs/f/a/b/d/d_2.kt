// Stand-in for the dependency-injection library's instance request under its minified name, which
// no registry serves: the qualifier, the class asked for, the scope qualifier and the parameters.
package f.a.b.d

import kotlin.reflect.KClass

class d_2(qualifier: String, val clazz: KClass<*>, scopeQualifier: Any?, parameters: f.a.b.e.a_2)
