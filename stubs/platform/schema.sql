-- Stand-in for the bus platform's database: the tables, view and procedures that the app's SQL
-- names, with the columns its models read. No rows are shipped.

CREATE TABLE SysCompany (
    CompanyID UUID PRIMARY KEY,
    CompanyName VARCHAR(100)
);

CREATE TABLE BusLine (
    LineID UUID PRIMARY KEY,
    LineName VARCHAR(50) NOT NULL,
    UpStartPoint VARCHAR(100),
    UpEndPoint VARCHAR(100),
    DownStartPoint VARCHAR(100),
    DownEndPoint VARCHAR(100),
    UpStartWorkTime TIMESTAMP,
    UpEndWorkTime TIMESTAMP,
    DownStartWorkTime TIMESTAMP,
    DownEndWorkTime TIMESTAMP
);

CREATE TABLE BusStation (
    StationID UUID PRIMARY KEY,
    LineID UUID NOT NULL,
    StationName VARCHAR(100) NOT NULL,
    StationNo INT NOT NULL,
    Direction BIT NOT NULL,
    IsMetro BIT DEFAULT 0,
    Longitude DOUBLE,
    Latitude DOUBLE,
    Radius INT DEFAULT 50
);

CREATE VIEW vBusStation AS
    SELECT a.StationID, a.LineID, b.LineName, a.Direction, a.StationNo, a.StationName,
           a.Longitude, a.Latitude, a.Radius
    FROM BusStation a INNER JOIN BusLine b ON a.LineID = b.LineID;

-- The cars; CurrLineID is the line a car runs on today, LineID the line it belongs to.
CREATE TABLE BusCar (
    CarID UUID PRIMARY KEY,
    CarName VARCHAR(50),
    RegistrationNo VARCHAR(50),
    CommunicationNo VARCHAR(20) NOT NULL,
    ColorName VARCHAR(20),
    CompanyID UUID,
    LineID UUID,
    CurrLineID UUID
);

-- Off-line (route deviation) records.
CREATE TABLE BusOutLine (
    ID INT IDENTITY PRIMARY KEY,
    LineName VARCHAR(50),
    CarName VARCHAR(50),
    StartTime TIMESTAMP,
    EndTime TIMESTAMP,
    StartAddress VARCHAR(200)
);

-- On-time counts of a car for one day.
CREATE TABLE CarDelayAlarmInfo (
    ID INT IDENTITY PRIMARY KEY,
    StatDate TIMESTAMP,
    LineName VARCHAR(50),
    CarName VARCHAR(50),
    RegistrationNo VARCHAR(50),
    UpStartCount INT,
    UpEndCount INT,
    DownStartCount INT,
    DownEndCount INT,
    DayCount INT
);

-- Dispatch records.
CREATE TABLE BusAttempRecord (
    ID INT IDENTITY PRIMARY KEY,
    LineName VARCHAR(50),
    Direction BIT,
    CarName VARCHAR(50),
    DriverName VARCHAR(50),
    TaskName VARCHAR(50),
    StartTime TIMESTAMP,
    StartStation VARCHAR(100),
    FactStartTime TIMESTAMP,
    "Interval" INT
);

CREATE TABLE SysUploadFileInfo (
    ID INT IDENTITY PRIMARY KEY,
    CreateTime TIMESTAMP,
    Creater VARCHAR(50),
    FileName VARCHAR(200),
    OrderNo INT,
    VersionDesc VARCHAR(500),
    VersionNo VARCHAR(20),
    AppName VARCHAR(50)
);

-- What the vehicle terminals report: position, and the station arrived at (ComeOrGo 1) or left.
CREATE TABLE TerminalReport (
    ID INT IDENTITY PRIMARY KEY,
    CommunicationNo VARCHAR(20) NOT NULL,
    GpsTime TIMESTAMP NOT NULL,
    Longitude DOUBLE,
    Latitude DOUBLE,
    Speed DOUBLE,
    Head INT,
    StationNo INT,
    Direction BIT,
    ComeOrGo BIT
);

CREATE ALIAS uspGetBusLineAllPhone FOR 'platform.PlatformServer.uspGetBusLineAllPhone';
CREATE ALIAS uspGetBusCarInfoViewPhone FOR 'platform.PlatformServer.uspGetBusCarInfoViewPhone';
CREATE ALIAS uspBusRunningCarStatices FOR 'platform.PlatformServer.uspBusRunningCarStatices';
