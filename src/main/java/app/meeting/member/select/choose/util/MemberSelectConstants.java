/*
 * Empty final class that declares no fields, constants or methods.
 */
package app.meeting.member.select.choose.util;

public final class MemberSelectConstants {}
