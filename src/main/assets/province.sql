CREATE TABLE t_address_province (id INTEGER PRIMARY KEY, name TEXT, code TEXT);
CREATE TABLE t_address_city (id INTEGER PRIMARY KEY, name TEXT, code TEXT, provinceCode TEXT);
CREATE TABLE t_address_town (id INTEGER PRIMARY KEY, name TEXT, code TEXT, cityCode TEXT);
CREATE TABLE t_address_street (id INTEGER PRIMARY KEY, name TEXT, code TEXT, townCode TEXT);
INSERT INTO t_address_province (id, name, code) VALUES
(1, '北京市', '110000'), (2, '天津市', '120000'), (3, '上海市', '310000'),
(4, '重庆市', '500000'), (5, '浙江省', '330000'), (6, '广东省', '440000');
INSERT INTO t_address_city (id, name, code, provinceCode) VALUES
(1, '北京市', '110100', '110000'), (2, '天津市', '120100', '120000'), (3, '上海市', '310100', '310000'),
(4, '重庆市', '500100', '500000'), (5, '杭州市', '330100', '330000'), (6, '宁波市', '330200', '330000'),
(7, '广州市', '440100', '440000'), (8, '深圳市', '440300', '440000');
INSERT INTO t_address_town (id, name, code, cityCode) VALUES
(1, '东城区', '110101', '110100'), (2, '西城区', '110102', '110100'), (3, '朝阳区', '110105', '110100'),
(4, '和平区', '120101', '120100'), (5, '黄浦区', '310101', '310100'), (6, '渝中区', '500103', '500100'),
(7, '上城区', '330102', '330100'), (8, '西湖区', '330106', '330100'), (9, '海曙区', '330203', '330200'),
(10, '越秀区', '440104', '440100'), (11, '天河区', '440106', '440100'),
(12, '福田区', '440304', '440300'), (13, '南山区', '440305', '440300');
INSERT INTO t_address_street (id, name, code, townCode) VALUES
(1, '东华门街道', '110101001', '110101'), (2, '景山街道', '110101002', '110101'),
(3, '北山街道', '330106001', '330106'), (4, '西溪街道', '330106002', '330106'),
(5, '南头街道', '440305001', '440305'), (6, '南山街道', '440305002', '440305');
