/*
 * Singleton one-argument function object that wraps a single scanlator value in
 * GetScanlatorsByMangaId.
 */
package tachiyomi.data

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

// Constructor reference that maps a query row to GetScanlatorsByMangaId.
@Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")
internal object ChaptersQueriesGetScanlatorsByMangaIdClosure2 : FunctionReferenceImpl(1, GetScanlatorsByMangaId::class.java, "<init>", "<init>(Ljava/lang/String;)V", 0), Function1<String?, GetScanlatorsByMangaId> {
  /**
   * A null scanlator is passed through unchanged rather than rejected or replaced.
   */
  override fun invoke(scanlator: String?): GetScanlatorsByMangaId = GetScanlatorsByMangaId(scanlator)
}
