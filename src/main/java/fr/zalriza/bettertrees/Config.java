/*
 * Empty, uninstantiable holder: final, with only a private constructor.
 */
package fr.zalriza.bettertrees;

final class Config {
    private Config() {
    }
}
