package hc.service;

parcelable CommandInfo;
