/*
 * Adds nothing to EntityJsonBase and serves only as a separate type.
 */
package cn.cyrivo.carservice.table;

public class VersionTable extends EntityJsonBase {
}
