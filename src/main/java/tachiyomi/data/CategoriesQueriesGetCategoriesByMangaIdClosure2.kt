/*
 * Singleton function object of arity four that builds a GetCategoriesByMangaId from one row's id,
 * name, order and flags.
 */
package tachiyomi.data

import kotlin.jvm.functions.Function4
import kotlin.jvm.internal.FunctionReferenceImpl

// Constructor reference that maps a query row to GetCategoriesByMangaId.
@Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")
internal object CategoriesQueriesGetCategoriesByMangaIdClosure2 : FunctionReferenceImpl(4, GetCategoriesByMangaId::class.java, "<init>", "<init>(JLjava/lang/String;JJ)V", 0), Function4<Long, String, Long, Long, GetCategoriesByMangaId> {
  /**
   * order and flags are both Long, so swapped constructor parameters would still compile but mix
   * the two values.
   */
  override fun invoke(
    id: Long,
    name: String,
    order: Long,
    flags: Long,
  ): GetCategoriesByMangaId = GetCategoriesByMangaId(id, name, order, flags)
}
