/*
 * Supported languages; each constant name serves as a locale code and subtitle attribute name.
 */
package app.resources;

public enum Language {
    en,
    ru,
    de,
    es,
    fr
}
