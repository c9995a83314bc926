// Replacement for the networking library's download listener: told once the file is complete.
package com.androidnetworking.e;

public interface d {
    void a();
}
