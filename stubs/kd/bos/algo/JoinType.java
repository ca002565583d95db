// Stand-in for the business platform: only what the report plug-ins call.
package kd.bos.algo;

public enum JoinType {
    INNER, LEFT, RIGHT, FULL
}
