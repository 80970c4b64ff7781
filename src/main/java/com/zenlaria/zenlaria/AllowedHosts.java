/*
 * Holds two fixed domain lists and answers, through the shared companion instance, whether a host
 * name belongs to one of them. A host matches a domain when it equals it or is a subdomain of it,
 * and each check scans its list in order and stops at the first match. Every secure domain is a
 * subdomain of a general one, so any host that passes isSecureHost also passes isKnownHost.
 */
package com.zenlaria.zenlaria;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AllowedHosts {

    private static final String[] hosts = {"shortnews.example", "dailynews.example", "mediagroup.example", "newsportal.example", "lifestyle.example", "celebnews.example", "investigations.example", "culture.example"};
    private static final String[] secureHosts = {"secure.dailynews.example", "secure.shortnews.example", "secure.lifestyle.example", "secure.newsportal.example", "secure.celebnews.example"};

    public static final HostRules companion = new HostRules(null);

    public static final class HostRules {

        private HostRules() {}

        public HostRules(DefaultConstructorMarker marker) {
            this();
        }

        public final boolean isKnownHost(String host) {
            Intrinsics.checkNotNullParameter(host, "host");
            boolean hasEnding = false;
            // Matching is case-sensitive and an empty host matches nothing: newsportal.example and
            // a.newsportal.example pass, but NewsPortal.example does not.
            int length = AllowedHosts.getHosts().length;
            for (int i = 0; i < length; i++) {
                String domain = AllowedHosts.getHosts()[i];
                if (matchesDomain(host, domain)) {
                    hasEnding = true;
                    break;
                }
            }
            return hasEnding;
        }

        /**
         * Example: secure.lifestyle.example and x.secure.lifestyle.example pass, but
         * lifestyle.example alone fails, since it neither equals nor ends with
         * .secure.lifestyle.example.
         */
        public final boolean isSecureHost(String host) {
            Intrinsics.checkNotNullParameter(host, "host");
            boolean hasEnding = false;
            int length = AllowedHosts.getSecureHosts().length;
            for (int i = 0; i < length; i++) {
                String domain = AllowedHosts.getSecureHosts()[i];
                if (matchesDomain(host, domain)) {
                    hasEnding = true;
                    break;
                }
            }
            return hasEnding;
        }

        private static boolean matchesDomain(String host, String domain) {
            // Exact equality, or an ends-with test against the domain with a dot prefixed. mydailynews.example
            // neither equals nor contains ".dailynews.example", so it fails both tests.
            return host.equals(domain) || kotlin.text.StringsKt.endsWith(host, "." + domain, false);
        }
    }

    public static final String[] getHosts() {
        return hosts;
    }

    public static final String[] getSecureHosts() {
        return secureHosts;
    }
}
