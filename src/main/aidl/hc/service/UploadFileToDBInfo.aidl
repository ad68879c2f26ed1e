package hc.service;

parcelable UploadFileToDBInfo;
