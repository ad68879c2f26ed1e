package hc.service;

parcelable CollectInfo;
