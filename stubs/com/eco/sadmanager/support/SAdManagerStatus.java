/* A stand-in for the maker's ad SDK, which no reachable registry serves: see SadManager. */
package com.eco.sadmanager.support;

public enum SAdManagerStatus {
    Nothing,
    AllElemets
}
