/*
 * Three status levels: informational, success and error, in that declaration order.
 */
package unnamed;

public enum StatusLevel {
    INFO,
    OK,
    ERROR;

    StatusLevel() {
    }
}
