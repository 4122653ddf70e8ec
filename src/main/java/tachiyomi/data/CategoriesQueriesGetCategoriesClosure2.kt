/*
 * Singleton function object of arity four that builds a GetCategories value from one row's id,
 * name, order and flags.
 */
package tachiyomi.data

import kotlin.jvm.functions.Function4
import kotlin.jvm.internal.FunctionReferenceImpl

// Constructor reference that maps a query row to GetCategories.
@Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")
internal object CategoriesQueriesGetCategoriesClosure2 : FunctionReferenceImpl(4, GetCategories::class.java, "<init>", "<init>(JLjava/lang/String;JJ)V", 0), Function4<Long, String, Long, Long, GetCategories> {
  /**
   * Arguments pass through positionally, and order and flags share type Long, so a reordering
   * would compile silently.
   */
  override fun invoke(
    id: Long,
    name: String,
    order: Long,
    flags: Long,
  ): GetCategories = GetCategories(id, name, order, flags)
}
