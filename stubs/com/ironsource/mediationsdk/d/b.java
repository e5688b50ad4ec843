/* Stand-in for ironSource's banner listener (the SDK is not available here; the names are the ones
 * the adapter calls): a() loaded, b() clicked, a(error) load failed; the stand-in IronSource calls
 * only a() and a(error). */
package com.ironsource.mediationsdk.d;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface b {
    void a();
    void b();
    void c();
    void d();
    void a(IronSourceError error);
    void e();
}
