package app.download

import l.j0
import n.u
import n.a0.v
import n.t

/**
 * Declares the single request that download builds and calls with the caller's url.
 */
interface DownloadService {
    @n.a0.e_2
    @u
    fun downloadFile(@v url: String): e.a.d_2<t<j0>>
}
