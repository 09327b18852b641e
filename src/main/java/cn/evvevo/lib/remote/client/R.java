package cn.evvevo.lib.remote.client;

public final class R {}
