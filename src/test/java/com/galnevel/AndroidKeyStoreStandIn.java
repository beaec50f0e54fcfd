/*
 * Registers a JCA provider under the name "AndroidKeyStore", so KeyStore and KeyGenerator lookups
 * by that name reach two nested classes that share one static map from alias to key. A key exists
 * only after a Generator has been initialised with a KeyGenParameterSpec and asked for a key. The
 * Store then reads, lists and deletes those keys and cannot add any itself. The map is static, so
 * keys outlive both provider and Store instances and stay until they are deleted.
 */
package com.galnevel;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the device's "AndroidKeyStore", which Robolectric does not have: AES keys that
 * its KeyGenerator makes from a KeyGenParameterSpec are kept in memory under the spec's alias and
 * its KeyStore hands them back. The keys are plain JCE keys, so the JDK's own AES does the work.
 */
public final class AndroidKeyStoreStandIn extends Provider {
    /**
     * Every Generator and Store reaches this one map, and each access locks on the map itself,
     * because keys may be made and read on different threads.
     */
    private static final Map<String, Key> KEYS = new HashMap<>();

    public AndroidKeyStoreStandIn() {
        super("AndroidKeyStore", 1.0, "in-memory stand-in for the device key store");
        // Each put maps a service type and algorithm to a class name, which the JCA framework
        // instantiates by reflection. That is why both nested classes are public, static and have
        // the implicit no-argument constructor.
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", Generator.class.getName());
    }

    public static final class Generator extends KeyGeneratorSpi {
        private String alias;
        private SecureRandom random = new SecureRandom();

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            // Any other parameter type fails this cast with a ClassCastException, and a null spec
            // gives a NullPointerException. If this method is never called, alias stays null and
            // the key is stored under a null key.
            alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
            if (random != null) {
                this.random = random;
            }
        }

        @Override
        protected void engineInit(SecureRandom random) {
            throw new UnsupportedOperationException("the key store needs a KeyGenParameterSpec");
        }

        @Override
        protected void engineInit(int keySize, SecureRandom random) {
            throw new UnsupportedOperationException("the key store needs a KeyGenParameterSpec");
        }

        @Override
        protected SecretKey engineGenerateKey() {
            // The key is always 32 bytes (256-bit AES), whatever key size the spec asks for.
            byte[] bytes = new byte[32];
            random.nextBytes(bytes);
            SecretKey key = new SecretKeySpec(bytes, "AES");
            synchronized (KEYS) {
                // Generating again under the same alias replaces the earlier key, so a Store
                // lookup afterwards returns only the newest one.
                KEYS.put(alias, key);
            }
            return key;
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            synchronized (KEYS) {
                return KEYS.get(alias);
            }
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            synchronized (KEYS) {
                return KEYS.containsKey(alias);
            }
        }

        @Override
        public Enumeration<String> engineAliases() {
            synchronized (KEYS) {
                return Collections.enumeration(KEYS.keySet());
            }
        }

        @Override
        public int engineSize() {
            synchronized (KEYS) {
                return KEYS.size();
            }
        }

        @Override
        public void engineDeleteEntry(String alias) {
            synchronized (KEYS) {
                KEYS.remove(alias);
            }
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            // Every entry is a secret key made by the Generator, so any alias the store contains
            // is a key entry.
            return engineContainsAlias(alias);
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            // No certificates or creation dates are kept, so this method and the ones below answer
            // null or false for every alias.
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            throw new UnsupportedOperationException("keys are made by the key store's KeyGenerator");
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException("keys are made by the key store's KeyGenerator");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException("the stand-in keeps no certificates");
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException("the device key store is not written out");
        }
    }
}
