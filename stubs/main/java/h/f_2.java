// Stand-in for OkHttp's Callback (h.f_2).
package h;

public interface f_2 {
    void a(e_2 call, a0 response);
}
