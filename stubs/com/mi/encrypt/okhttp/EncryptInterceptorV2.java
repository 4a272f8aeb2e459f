/*
 * Stand-in for the encrypt library's EncryptInterceptorV2 and its Builder (com.mi.encrypt, not
 * part of this project): takes the settings and passes requests through (see EncryptInterceptor).
 */
package com.mi.encrypt.okhttp;

import java.util.List;

public class EncryptInterceptorV2 extends EncryptInterceptor {
    public static class Builder {
        public Builder setDefaultEncrypt(boolean defaultEncrypt) {
            return this;
        }

        public Builder setEncryptDomainList(List<String> domains) {
            return this;
        }

        public EncryptInterceptor build() {
            return new EncryptInterceptorV2();
        }
    }
}
